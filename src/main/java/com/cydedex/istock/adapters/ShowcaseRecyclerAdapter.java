/*
 * Binds ShowcaseItems to home cards inside a RecyclerView whose height sets the card sizes: the
 * first card is the hero, and later cards use the regular multiplier. The first three positions
 * get a one-time entry animation once their hero image has loaded: a slide up paired with a longer
 * fade in. animationTable records the positions that have already animated. translatorTable and
 * alphaTable hold the animators still running for each position, so onViewRecycled can cancel them
 * before the holder shows another item.
 */
package com.cydedex.istock.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.cydedex.istock.R;
import com.cydedex.istock.interfaces.iStockListImageViewCallback;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ShowcaseRecyclerAdapter extends RecyclerView.Adapter<ShowcaseRecyclerAdapter.ShowcaseViewHolder> {

    private ArrayList<ShowcaseItem> mItems;
    private View.OnClickListener mOnClickListener;
    private RecyclerView mRecyclerView;
    private float mHeroHeightMultiplier;
    private float mRegularHeightMultiplier;
    /**
     * Positions whose entry animation has started. Entries are never removed, so each position
     * animates at most once while this adapter lives.
     */
    private HashSet<Integer> animationTable;
    private HashMap<Integer, Animator> translatorTable;
    private HashMap<Integer, Animator> alphaTable;

    public ShowcaseRecyclerAdapter(Context context, ArrayList<ShowcaseItem> items, float heroHightMultiplier,
                                   float regularHeightMultiplier, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        super();
        mItems = items;
        mOnClickListener = onClickListener;
        mRecyclerView = recyclerView;
        mHeroHeightMultiplier = heroHightMultiplier;
        mRegularHeightMultiplier = regularHeightMultiplier;
        animationTable = new HashSet<>();
        translatorTable = new HashMap<>();
        alphaTable = new HashMap<>();
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public ArrayList<ShowcaseItem> getItems() {
        return mItems;
    }

    @Override
    public ShowcaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homecard_layout, parent, false);

        ShowcaseViewHolder vh = new ShowcaseViewHolder(v);
        // A single listener is shared by every card and is attached once when the card is created.
        v.setOnClickListener(mOnClickListener);
        return vh;

    }

    @Override
    public void onBindViewHolder(final ShowcaseViewHolder holder, final int position) {


        ShowcaseItem item = mItems.get(position);
        holder.textView.setText((item.getTitle()));
        // A recycled row may still be faded or moved by an entry animation of its last position.
        holder.itemView.setAlpha(1);
        holder.itemView.setTranslationY(0);

        // Items without a hero URI get only their title, and the image of a recycled row is
        // cleared. Sizing, gradient removal and image loading are skipped.
        if(item.getHeroImageUri() == null || item.getHeroImageUri().equals("")) {
            holder.imageView.setImageURI((Uri) null);
            return;
        }

        // Heights scale with the RecyclerView's current height. For example, a height of 1000 px
        // with a hero multiplier of 0.6 gives a 600 px first card. If the list has not been laid
        // out yet, its height is 0 and the card gets height 0.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (position == 0) {
            params.height = (int) (mRecyclerView.getHeight() * mHeroHeightMultiplier);
        } else {
            params.height = (int) (mRecyclerView.getHeight() * mRegularHeightMultiplier);
        }

        // The gradient view is removed on the first bind of each card. On later binds findViewById
        // returns null, so the removal happens once per card. The cast requires the card's root
        // view to be a RelativeLayout.
        View removeGradient = holder.itemView.findViewById(R.id.imageView_transitionToSingleSet);
        if (removeGradient != null) {
            RelativeLayout layout = (RelativeLayout) holder.itemView;
            layout.removeView(removeGradient);
        }

        holder.itemView.setLayoutParams(params);
        GenericDraweeHierarchy hierarchy = holder.imageView.getHierarchy();
        // The focus point anchors cropping at the horizontal center and the top edge of the image.
        hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0.0f));

        // Stored so onViewRecycled can find the animators that belong to this position.
        holder.position = position;
        if (position < 3) {
            if (!animationTable.contains(position)) {
                // The card stays invisible until its image has loaded, so the fade starts from
                // nothing instead of flashing the card first.
                holder.itemView.setAlpha(0);
                holder.imageView.setImageURIWithCallback(Uri.parse(item.getHeroImageUri()), new iStockListImageViewCallback() {
                    @Override
                    public void ImageLoaded() {
                        // Checked again when the image arrives, because another bind of the same
                        // position may have started the animation while this load was pending.
                        if (!animationTable.contains(position)) {
                            animateItemForPosition(position, holder.itemView);
                        }
                    }
                });

            } else {
                // A position that has already animated is shown at full opacity, and its image
                // loads with no callback.
                holder.itemView.setAlpha(1);
                holder.imageView.setImageURI(item.getHeroImageUri());
            }

        } else {
            holder.imageView.setImageURI(item.getHeroImageUri());
        }

    }

    /**
     * Start delay in milliseconds for each position step. Position 0 starts at once, position 1
     * after 130 ms, and position 2 after 260 ms. Any position above 3 is capped at 260 ms.
     */
    private int delayMultiplier = 130;

    private void animateItemForPosition(final int position, final View view) {
        // The card slides from 250 px below its place up to its layout position over 350 ms.
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 250, 0);
        translate.setDuration(350);
        translate.setInterpolator(new LinearOutSlowInInterpolator());
        if (position > 3) {
            translate.setStartDelay(this.delayMultiplier *2);
        } else {
            translate.setStartDelay(this.delayMultiplier *position);
        }

        translate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The fade begins only when the slide itself begins, after its start delay. It
                // runs 1050 ms, so it keeps going well after the 350 ms slide has ended.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
                alphaAnimator.setDuration(1050);
                alphaAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                alphaAnimator.start();
                alphaTable.put(position, alphaAnimator);

                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Android calls onAnimationEnd after a cancel as well, so the entry is
                        // cleared either way.
                        alphaTable.remove(position);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the slide's entry once it ends or is cancelled, so a later recycle does
                // not find a finished animator.
                translatorTable.remove(position);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        translate.start();
        // Stored after start() so onViewRecycled can cancel the slide, even while it is still
        // waiting out its start delay.
        translatorTable.put(position, translate);
        // Marking the position here stops it from animating again, even if the card is recycled
        // before the animation finishes.
        animationTable.add(position);
    }

    @Override
    public void onViewRecycled(ShowcaseViewHolder holder) {
        Animator translatorAnimator = translatorTable.get(holder.position);
        if (translatorAnimator != null) {
            // Started includes the start delay, before the slide runs.
            if (translatorAnimator.isStarted()) {
                translatorAnimator.cancel();
            }
        }
        // Read after the cancel, which starts the fade of a slide still in its start delay.
        Animator alphaAnimator = alphaTable.get(holder.position);


        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
        }

        // Both entries are dropped even when no animator was running, so the tables never point at
        // a holder that now shows another item.
        translatorTable.remove(holder.position);
        alphaTable.remove(holder.position);
        // Resetting to -1 stops a later recycle of this holder from cancelling animators that
        // belong to the position it used to show.
        holder.position = -1;
        super.onViewRecycled(holder);
    }


    public static class ShowcaseViewHolder extends RecyclerView.ViewHolder {

        int position;
        TextView textView;
        iStockListImageView imageView;

        ShowcaseViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView_homeTile);
            imageView = (iStockListImageView) itemView.findViewById(R.id.imageView_homeTile);
        }
    }
}
