package com.cydedex.istock.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.AdpMoreAssetsRequestEvent;
import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.androidconnect.model.AAsset;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.BoardUtils;
import com.cydedex.istock.R;
import com.cydedex.istock.adapters.AdpContainerPageAdapter;
import com.cydedex.istock.fragments.AAdpFragment;
import com.cydedex.istock.fragments.AdpImageFragment;
import com.cydedex.istock.fragments.DownloadFragment;
import com.cydedex.istock.interfaces.ADPDialogLock;
import com.cydedex.istock.interfaces.IAdpActivityView;
import com.cydedex.istock.presenters.AdpPresenter;
import com.cydedex.istock.presenters.BoardAdpPresenter;
import com.cydedex.istock.views.iStockAdpViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Asset detail pager: one page per asset id, driven by AdpPresenter, or BoardAdpPresenter when
 * assetType is "board". Pages whose asset is not loaded yet are placeholders that are replaced
 * when the presenter refreshes the pager or the pager settles. Boards use the same page adapter:
 * BoardAdpPageAdapter sets up its pages through getPresenter() before they have made one.
 */
public class AdpActivity extends AAuthRequiredActivity implements IAdpActivityView, ADPDialogLock {

    private static final int sStoragePermissionRequest = 1;

    private final EventBus mBus = EventBus.getDefault();
    private AdpPresenter mPresenter;
    private iStockAdpViewPager mViewPager;
    private View mToolbar;
    private TextView mCounterTextView;
    private View mDownloadButton;
    private View m360Button;
    private String mAssetType;
    private String mSearchType;
    private String mSearchPhrase;
    private int mLoadedCount;
    private boolean mDialogLocked = false;

    /**
     * The pages add this to their ScrollView in onResume and remove it in onPause, so it must be
     * the same instance every time.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // The bar gets a backing once the page on screen is scrolled under it.
            AAdpFragment page = pageAt(mViewPager.getCurrentItem());
            boolean scrolled = page != null && page.scrollView != null && page.scrollView.getScrollY() > 0;
            mToolbar.setBackgroundColor(scrolled ? Color.BLACK : Color.TRANSPARENT);
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adp);

        // Senders put the lists either as Serializable or as string array lists; both come back
        // as ArrayLists.
        Intent intent = getIntent();
        ArrayList<String> assetIds = (ArrayList<String>) intent.getSerializableExtra("assetIds");
        ArrayList<AAsset> assets = (ArrayList<AAsset>) intent.getSerializableExtra("assets");
        int position = intent.getIntExtra("assetPosition", 0);
        int totalCount = intent.getIntExtra("totalCount", assetIds.size());
        AShowableInAdpRequestEvent request = intent.getParcelableExtra("request");
        mAssetType = intent.getStringExtra("assetType");
        mSearchType = intent.getStringExtra("searchType");
        mSearchPhrase = intent.getStringExtra("searchPhrase");

        if ("board".equals(mAssetType)) {
            mPresenter = new BoardAdpPresenter(this, assets, assetIds,
                    (ArrayList<String>) intent.getSerializableExtra("assetTypes"), position, totalCount, request);
        } else {
            mPresenter = new AdpPresenter(this, assets, assetIds, mAssetType, position, totalCount, request);
        }
        mLoadedCount = assetIds.size();

        mToolbar = findViewById(R.id.relativeLayout_adpToolbar);
        mCounterTextView = (TextView) findViewById(R.id.textView_adpCounter);
        mDownloadButton = findViewById(R.id.button_adpDownload);
        m360Button = findViewById(R.id.button_adp360);
        findViewById(R.id.adpContainerBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonPressed();
            }
        });
        findViewById(R.id.button_adpAddToBoard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.userPressedAddToBoards();
            }
        });
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(AdpActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    presentDownload();
                } else {
                    showPermissionDialog();
                }
            }
        });
        m360Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open360();
            }
        });

        // The pages pad their title and caption so that the button column does not cover them.
        View buttons = findViewById(R.id.linearLayout_adpButtons);
        buttons.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int fabLeft = getResources().getDisplayMetrics().widthPixels - buttons.getMeasuredWidth()
                - ((ViewGroup.MarginLayoutParams) buttons.getLayoutParams()).rightMargin;

        mViewPager = (iStockAdpViewPager) findViewById(R.id.viewPager_adp);
        mViewPager.setAdapter(new AdpContainerPageAdapter(getSupportFragmentManager(), mPresenter.getAssetIds(),
                mPresenter.getAssetTable(), mPresenter.getAssetsNotFoundSet(), fabLeft, mPresenter.hasRequestForMoreAssets()) {
            @Override
            public int getItemPosition(Object object) {
                // Placeholder pages are made again on refresh; asset pages stay.
                return object instanceof AAdpFragment ? POSITION_UNCHANGED : POSITION_NONE;
            }
        });
        if (intent.getBooleanExtra("isCustomTransition", false)) {
            // SingleSetFragment's shared element lands on the pager.
            ViewCompat.setTransitionName(mViewPager, "to_adp" + position);
        }
        mViewPager.setInitialItemListener(new iStockAdpViewPager.IPositionSet() {
            @Override
            public void positionSetForFirstTime() {
                idleAfterLayout();
            }
        });
        mViewPager.setInitialItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBus.post(new AdpSwipedToNewAssetEvent(mSearchPhrase, mAssetType, mSearchType, position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    idleAfterLayout();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        mPresenter.stop();
        super.onDestroy();
    }

    /**
     * The presenter makes this screen's requests, so an expired token on its requests asks for
     * sign-in here too.
     */
    @Subscribe
    @Override
    public void onTokenExpiredEvent(TokenExpiredEvent event) {
        if (event.getRequester() == mPresenter) {
            showLoginActivity();
        } else {
            super.onTokenExpiredEvent(event);
        }
    }

    public ViewTreeObserver.OnScrollChangedListener getScrollChangedListenerForFragments() {
        return mScrollChangedListener;
    }

    /**
     * Pages are made during layout, so the presenter hears of the page on screen after it.
     */
    private void idleAfterLayout() {
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Placeholder pages whose asset, or not-found answer, came while the presenter
                // only refreshed the page on screen (up to this moment) are made again first.
                mViewPager.getAdapter().notifyDataSetChanged();
                mPresenter.viewPagerIdleAt(mViewPager.getCurrentItem());
            }
        });
    }

    private String currentAssetId() {
        return mPresenter.getAssetIds().get(mViewPager.getCurrentItem());
    }

    /**
     * The live page showing the asset at position, or null while that page is a placeholder.
     */
    private AAdpFragment pageAt(int position) {
        ArrayList<String> ids = mPresenter.getAssetIds();
        if (position < 0 || position >= ids.size()) {
            return null;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AAdpFragment) {
                MediaAsset asset = ((AAdpFragment) fragment).getAsset();
                if (asset != null && ids.get(position).equals(asset.getId())) {
                    return (AAdpFragment) fragment;
                }
            }
        }
        return null;
    }

    private void presentDownload() {
        AAsset asset = mPresenter.getAssetTable().get(currentAssetId());
        if (!mDialogLocked && asset instanceof MediaAsset) {
            mDialogLocked = true;
            DownloadFragment fragment = DownloadFragment.newInstance((MediaAsset) asset);
            // Closed only through its own buttons, which call onDismiss() below.
            fragment.setCancelable(false);
            presentFragment(fragment, "download");
        }
    }

    private void open360() {
        AAsset asset = mPresenter.getAssetTable().get(currentAssetId());
        if (asset instanceof ImageAsset) {
            ArrayList<MediaAsset> assets = new ArrayList<>();
            assets.add((ImageAsset) asset);
            ArrayList<String> ids = new ArrayList<>();
            ids.add(asset.getId());
            Intent intent = new Intent(this, VrAssetActivity.class);
            intent.putParcelableArrayListExtra(VrAssetActivity.sVRAssets, assets);
            intent.putExtra(VrAssetActivity.sVRAsset, (ImageAsset) asset);
            intent.putExtra(VrAssetActivity.sVRposition, 0);
            intent.putStringArrayListExtra(VrAssetActivity.sVRAssetIds, ids);
            intent.putExtra(VrAssetActivity.sVRTotalCount, 1);
            presentActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the dialog still opens; a failed save is reported there.
        if (requestCode == sStoragePermissionRequest) {
            presentDownload();
        }
    }

    //region ADPDialogLock

    @Override
    public void onDismiss() {
        mDialogLocked = false;
    }

    //endregion

    //region IAdpActivityView

    /** AdpPresenter passes the HTTP status of an add-to-board call, 0 without an answer. */
    @Override
    public void showToast(int statusCode) {
        int message = R.string.adp_add_to_board_failed;
        if (statusCode >= 200 && statusCode < 300) {
            message = statusCode == 204 ? R.string.adp_already_on_board : R.string.adp_added_to_board;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void backButtonPressed() {
        onBackPressed();
    }

    @Override
    public void updateCounterTextView(String text) {
        mCounterTextView.setText(text);
    }

    @Override
    public void showDownloadButton() {
        mDownloadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDownloadButton() {
        mDownloadButton.setVisibility(View.GONE);
    }

    @Override
    public void show360Button() {
        m360Button.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide360Button() {
        m360Button.setVisibility(View.GONE);
    }

    @Override
    public void notifyAdpFragmentOffScreen(int position) {
        AAdpFragment page = pageAt(position);
        if (page != null) {
            page.setOnScreen(false);
        }
    }

    @Override
    public void notifyAdpFragmentOnScreen(int position) {
        AAdpFragment page = pageAt(position);
        if (page != null) {
            page.setOnScreen(true);
        }
    }

    @Override
    public FragmentManager getSupportFragmentManagerForPresenter() {
        return getSupportFragmentManager();
    }

    @Override
    public void refreshViewPager() {
        // Ids grow when the presenter paged with its request; the grid behind is asked to follow.
        int count = mPresenter.getAssetIds().size();
        if (count > mLoadedCount) {
            mLoadedCount = count;
            mBus.post(new AdpMoreAssetsRequestEvent(mSearchType, mAssetType));
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        // Only once the page on screen has its asset, or the presenter would ask for it again.
        if (mPresenter.getAssetTable().get(currentAssetId()) != null) {
            idleAfterLayout();
        }
    }

    @Override
    public void presentFragment(Fragment fragment, String tag) {
        // Its one caller presents the download dialog.
        ((DialogFragment) fragment).show(getSupportFragmentManager(), tag);
    }

    @Override
    public void showCreditCost(MediaAsset mediaAsset) {
        AAdpFragment page = pageAt(mPresenter.getCurrentPosition());
        if (page instanceof AdpImageFragment && page.getView() != null) {
            ((AdpImageFragment) page).updateCreditLabel(mediaAsset);
        }
    }

    @Override
    public void presentActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showPermissionDialog() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                sStoragePermissionRequest);
    }

    /**
     * AdpPresenter passes the board names first and their ids second, index for index.
     */
    @Override
    public void showAddAssetToBoardDialog(final ArrayList<String> boardNames, final ArrayList<String> boardIds) {
        final String assetId = currentAssetId();
        ArrayList<String> items = new ArrayList<>(boardNames);
        items.add(getString(R.string.adp_new_board));
        new AlertDialog.Builder(this)
                .setTitle(R.string.adp_add_to_board)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < boardIds.size()) {
                            mPresenter.userAddedAssetToBoard(boardIds.get(which), assetId);
                        } else {
                            // The presenter adds the asset when the new board's creation answer comes.
                            mPresenter.setAssetIdForNewBoard(assetId);
                            BoardUtils.showCreateBoardDialog(AdpActivity.this);
                        }
                    }
                })
                .show();
    }

    //endregion
}
