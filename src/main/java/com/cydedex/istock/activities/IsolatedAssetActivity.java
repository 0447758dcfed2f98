/*
 * Shows one MediaAsset full screen, choosing an image or a video display fragment from the
 * launching intent's action. onCreate styles the window by API level, logs an "Asset Isolation
 * Viewed" RemoteLogger event with the asset id and family, and then dispatches on the action.
 * onResume calls the matching init method again, using mVideoAsset to decide which one. Each init
 * method adds its fragment under the tag sFragTag, and that tag is also what removeAssetFragment
 * looks up. Closing comes from the system back press or from the fragment through the
 * IsolatedFragmentCallback.
 */
package com.cydedex.istock.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cydedex.androidconnect.model.AssetMetadata;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.fragments.ADisplayMediaFragment;
import com.cydedex.istock.fragments.ImageDisplayFragment;
import com.cydedex.istock.fragments.VideoDisplayFragment;

public class IsolatedAssetActivity extends IStockActivity implements ADisplayMediaFragment.IsolatedFragmentCallback {

    // Extras' keys
    public static final String sAsset = "IsolatedAssetActivity.asset";

    // Intent actions
    public static final String display_Image = ".display.image";
    /**
     * The action strings must match exactly; the image one includes its leading dot and the video
     * one has none.
     */
    public static final String display_Video = "display.video";

    //Display Assets
    private MediaAsset mAsset;
    /**
     * Set from the same extra as mAsset for the matching action. Only mVideoAsset is read later,
     * as onResume's flag for which fragment type to keep.
     */
    private ImageAsset mImageAsset;
    private VideoAsset mVideoAsset;

    // Views
    private FrameLayout mFrameLayout;

    //Fragments

    private ADisplayMediaFragment mDisplayFragment;
    /**
     * One tag is shared by the image and video fragments, so removeAssetFragment finds whichever
     * one was added.
     */
    private String sFragTag = "ImageDisplayFragment";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Opaque black status bar drawn by the window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Fullscreen through window flags
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            // Hide the action bar.
            try {
                // The catch exists because getActionBar can return null; the resulting exception
                // is swallowed so the screen still loads.
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_single_fragment);


        mFrameLayout = (FrameLayout) findViewById(R.id.container_frame);


        Intent intent = getIntent();
        mAsset = intent.getParcelableExtra(sAsset);

        Bundle bundle = new Bundle();
        // Analytics payload holding the asset id string and a fresh AssetMetadata that carries
        // only the asset family.
        bundle.putString("asset_id", mAsset.getId());
        AssetMetadata metadata = new AssetMetadata();
        metadata.mAssetFamily = mAsset.getAssetFamily();
        bundle.putParcelable("asset_metadata", metadata);
        RemoteLogger.logEvent(this, "Asset Isolation Viewed", bundle);

        String action = intent.getAction();


        // The caller must pair the image action with an ImageAsset and the video action with a
        // VideoAsset, because the init methods cast mAsset to that type.
        switch (action) {
            // Render image
            case display_Image:
                mImageAsset = intent.getParcelableExtra(sAsset);
                initUI();

                break;
            // Render video player
            case display_Video:
                mVideoAsset = intent.getParcelableExtra(sAsset);
                initVideoUi();
                break;
            // Unknown action: leave the screen
            default:
                if (Logger.debug) {
                    Toast.makeText(IsolatedAssetActivity.this, "DEBUG - No action retrieved from intent", Toast.LENGTH_LONG).show();
                }
                // An unknown action closes the screen through onBackPressed, which here just calls
                // finish.
                onBackPressed();
                break;
        }
    }


    /**
     * Scans the attached fragments and returns early if an ImageDisplayFragment is already
     * present. Otherwise it adds a new one built from mAsset into the container frame. The empty
     * and non-empty branches add the same fragment; only the non-empty one needs the scan.
     */
    protected void initUI() {
        // Add the image fragment unless one is already present
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getFragments().size() > 0) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof ImageDisplayFragment) {
                    return;
                }
            }
            mDisplayFragment = ImageDisplayFragment.newInstance((ImageAsset) mAsset);
            fm.beginTransaction().add(mFrameLayout.getId(), mDisplayFragment, sFragTag).commit();
        } else {
            mDisplayFragment = ImageDisplayFragment.newInstance((ImageAsset) mAsset);
            fm.beginTransaction().add(mFrameLayout.getId(), mDisplayFragment, sFragTag).commit();
        }
    }


    /**
     * Mirrors initUI for video, checking for an existing VideoDisplayFragment and passing null as
     * newInstance's second argument.
     */
    protected void initVideoUi() {
        // Add the video fragment unless one is already present
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getFragments().size() > 0) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof VideoDisplayFragment) {
                    return;
                }
            }
            mDisplayFragment = VideoDisplayFragment.newInstance((VideoAsset) mAsset, null);
            fm.beginTransaction().add(mFrameLayout.getId(), mDisplayFragment, sFragTag).commit();
        } else {
            mDisplayFragment = VideoDisplayFragment.newInstance((VideoAsset) mAsset, null);
            fm.beginTransaction().add(mFrameLayout.getId(), mDisplayFragment, sFragTag).commit();
        }
    }

    /**
     * Removes the display fragment found under sFragTag, if any. It does nothing when the manager
     * holds no fragments or none carries that tag.
     */
    protected void removeAssetFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getFragments().size() > 0) {
            ADisplayMediaFragment frag = (ADisplayMediaFragment) fm.findFragmentByTag(sFragTag);
            if (frag != null) {
                fm.beginTransaction().remove(frag).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate's initUI or initVideoUi; the duplicate check there is what prevents
        // a second display fragment.
        if (mVideoAsset != null) {
            initVideoUi();
        } else {
            initUI();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Callback from ADisplayMediaFragment, so the display fragment can close the activity in the
     * same way as the system back button.
     */
    @Override
    public void backpressed() {
        finish();
    }


}
