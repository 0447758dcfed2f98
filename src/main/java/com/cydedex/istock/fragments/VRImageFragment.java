/*
 * Shows an image asset as a mono panorama in a VrPanoramaView. onCreate reads the asset from the
 * arguments, before onCreateView uses it. onCreateView shows a progress bar and starts a Picasso
 * load of the high-resolution URI into a Target. On success the bitmap goes to the panorama view;
 * on failure a toast appears. Pause, resume and destroy forward to the panorama's rendering
 * lifecycle.
 */
package com.cydedex.istock.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class VRImageFragment extends ADisplayMediaFragment
{
  /**
   * Arguments key for the asset.
   */
  private static String sFragmentParam = "vrimagefragment.param1";

  private VrPanoramaView mPanoView;
  private Target mTarget;

  public static VRImageFragment newInstance(MediaAsset asset)
  {
    Bundle args = new Bundle();
    args.putParcelable(sFragmentParam, asset);
    VRImageFragment fragment = new VRImageFragment();

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Cast to ImageAsset, so a parcelable of any other asset type throws here.
    mAsset = (ImageAsset)args.getParcelable(sFragmentParam);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);


  }

  @Override
  public void onPause() {
    // The null checks cover calls made before onCreateView has created the panorama view.
    if (mPanoView != null)
    {
      mPanoView.pauseRendering();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    if (mPanoView != null)
    {
      mPanoView.resumeRendering();
    }
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // Destroy the widget and free memory.
    if (mPanoView != null)
    {
      // Releases the panorama widget's rendering resources.
      mPanoView.shutdown();
    }
    super.onDestroy();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View mRoot = inflater.inflate(R.layout.content_vr_asset, container, false);
    final ContentLoadingProgressBar bar = (ContentLoadingProgressBar)mRoot.findViewById(R.id.vrProgress);
    bar.setIndeterminate(true);
    bar.show();
    mPanoView = (VrPanoramaView) mRoot.findViewById(R.id.pano_view);
    // Hides the widget's own info and fullscreen buttons.
    mPanoView.setInfoButtonEnabled(false);
    mPanoView.setFullscreenButtonEnabled(false);
    mPanoView.setEventListener(new VrPanoramaEventListener()
    {
      @Override
      public void onLoadError(String errorMessage)
      {

        Log.e("vr", errorMessage);
      }

      @Override
      public void onLoadSuccess()
      {
        Log.e("vr", "success");
      }
    });
    // Kept in a field because Picasso holds targets weakly; a target held only locally could be
    // collected before the load finishes.
    mTarget = new Target()
    {
      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
        // TYPE_MONO loads the bitmap as one panorama image, not a stereo pair.
        panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        mPanoView.loadImageFromBitmap(bitmap, panoOptions);
        bar.hide();
      }

      @Override
      public void onBitmapFailed(Drawable errorDrawable)
      {
        Log.i("onBitmapfailed ", " error" + errorDrawable);
        bar.hide();
        Toast.makeText(bar.getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable)
      {

      }
    };

    // NO_STORE keeps the large panorama bitmap out of Picasso's memory cache.
    Picasso.with(mRoot.getContext()).load(mAsset.getHiResUri()).memoryPolicy(MemoryPolicy.NO_STORE).into(mTarget);

    return mRoot;
  }
}
