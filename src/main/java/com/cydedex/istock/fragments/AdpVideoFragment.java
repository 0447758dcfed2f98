package com.cydedex.istock.fragments;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.presenters.AdpVideoFragmentPresenter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Responsible for displaying the video asset.
 */
public class AdpVideoFragment extends AAdpFragment implements TextureView.SurfaceTextureListener,MediaPlayer.OnPreparedListener {

    /**
     * Created only once the texture's surface is available and the asset has a comp URI. Set back
     * to null when its source can't be set, when the surface is destroyed, or by onStop.
     */
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private VideoView mVideoView;
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Instantiate a new AdpVideoFragment.
     *
     * @return An AdpVideoFragment.
     */
    public static AdpVideoFragment newInstance( MediaAsset asset ) {
        AdpVideoFragment videoFragment = new AdpVideoFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(sASSET, asset);
        videoFragment.setArguments(bundle);

        return videoFragment;
    }

    @Override
    public void initPresenter() {
        mPresenter = new AdpVideoFragmentPresenter(this);
    }


    /**
     * Customize the asset view. For videos, there will be a TextureView as well as a progress bar.
     */
    @Override
    protected void setupAssetView() {
        View v = getView();
        if (v != null) {
            float totalAvailableWidth = v.getWidth();
            ViewGroup videoContainerView = (ViewGroup) v.findViewById(R.id.view_adpAssetViewContainer);
            ViewGroup.LayoutParams layoutParams = videoContainerView.getLayoutParams();
            layoutParams.width = (int) totalAvailableWidth;
            // The height is width times 9/16, giving a 16:9 box. For example, width 1080 gives
            // 607.5, truncated to 607.
            layoutParams.height = (int) (totalAvailableWidth * 0.5625F);
            videoContainerView.setLayoutParams(layoutParams);

            // The TextureView is attached straight into the sized container (attachToRoot is
            // true).
            getActivity().getLayoutInflater().inflate(R.layout.texture_view, videoContainerView, true);
            mTextureView = (TextureView) videoContainerView.findViewById(R.id.textureView_adp);

            // Player creation waits for onSurfaceTextureAvailable, because the player needs a
            // Surface to draw on.
            mTextureView.setSurfaceTextureListener(this);

            mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            mProgressBar.setIndeterminate(true);
            mProgressBar.bringToFront();
            // The spinner stays hidden until a prepareAsync call shows it; onPrepared hides it
            // again.
            mProgressBar.hide();

            // Videos never fill the similar or more-from-artist rows (their setup methods are
            // empty), so those sections and their buttons are hidden.
            Button viewMoreButon = (Button) v.findViewById(R.id.button_adpViewMore);
            viewMoreButon.setVisibility(View.GONE);
            TextView similarTextView = (TextView) v.findViewById(R.id.textView_adpSimilarPhotos);
            similarTextView.setVisibility(View.GONE);
            Button viewMoreFromArtistButton = (Button) v.findViewById(R.id.button_adpViewMoreFromArtist);
            viewMoreFromArtistButton.setVisibility(View.GONE);
            View similarRecyclerview = (View)v.findViewById(R.id.adpSimilarRecyclerView);
            similarRecyclerview.setVisibility(View.GONE);
            View viewMoreFromArtistRecyclerView = v.findViewById(R.id.adpArtistRecyclerView);
            viewMoreFromArtistRecyclerView.setVisibility(View.GONE);
            View textView=v.findViewById(R.id.adpMoreFromTextView);
            textView.setVisibility(View.GONE);
            TextView standardLicense = (TextView)v.findViewById(R.id.button_adpStandardLicense);
            standardLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The license link opens in whatever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.license_link)));
                    startActivity(intent);
                }
            });

        }

    }

    @Override
    protected void setCopyrightButton() {
        if(getView()!=null) {
            Button copyrightButton = (Button) getView().findViewById(R.id.button_adpCopyright);
            copyrightButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void setOnScreen(Boolean onScreen) {
        // The flag is stored so that a surface arriving later can start preparing if the page is
        // already visible.
        this.onScreen=onScreen;
        if(mTextureView!=null && mMediaPlayer!=null){
            if(onScreen && !mMediaPlayer.isPlaying()){
                try {
                    // The spinner shows until onPrepared starts playback. MediaPlayer throws
                    // IllegalStateException if prepareAsync is called outside the initialized or
                    // stopped states, so that exception is printed rather than thrown.
                    mMediaPlayer.prepareAsync();
                    RemoteLogger.logSingleStringEvent(getContext(), "ADP_VIDEO_PLAYED","");
                    mProgressBar.show();
                }catch(Exception e){

                    e.printStackTrace();

                }

            }else if(!onScreen && mMediaPlayer.isPlaying()){
                // stop() leaves the player in a state where prepareAsync can run again when the
                // page returns.
                mMediaPlayer.stop();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // With no asset or comp URI, no player is created and mMediaPlayer stays null.
        if(mPresenter.getAsset()==null ||mPresenter.getAsset().getCompUri() == null) return;

        Surface surface = new Surface(surfaceTexture);

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.setOnPreparedListener(this);
            // The stream type must be set before preparing to take effect.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(mPresenter.getAsset().getCompUri());
            // If the page isn't visible yet, preparation waits for setOnScreen(true).
            if(this.onScreen){
                mMediaPlayer.prepareAsync();
                mProgressBar.show();
            }
        }catch(IOException e){
            Log.e("e",e.getMessage());
            // A player without a source can never prepare.
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A player that onStop released is made again for the surface the texture still holds.
        if(mMediaPlayer==null && mTextureView!=null && mTextureView.isAvailable()){
            onSurfaceTextureAvailable(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
        }
    }

    @Override
    public void onStop() {
        // The player is released here, also one still preparing, which would otherwise start
        // playing once prepared; onStart makes a new one.
        releasePlayer();
        super.onStop();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    private void releasePlayer() {
        // The field is nulled after release so later callbacks don't reuse a released player.
        // stop() is only allowed once prepared; release() is allowed in any state.
        if(mMediaPlayer!=null){
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
    }

    @Override
    public void onDestroy() {
        if(mMediaPlayer!=null){
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mProgressBar.hide();
        // Playback starts as soon as preparation finishes, if the page is still on screen; else
        // the player is stopped, so that setOnScreen(true) can prepare it again.
        if(onScreen) {
            mediaPlayer.start();
        } else {
            mediaPlayer.stop();
        }
    }

    /**
     * Intentionally empty: the video layout hides the similar and artist rows.
     */
    @Override
    public void setUpSimilarRecyclerView(ArrayList assets) {
    }

    @Override
    public void setUpMoreFromArtistRecyclerView(ArrayList<? extends MediaAsset> assets) {

    }


}
