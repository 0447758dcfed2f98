/*
 * Asset grid of images similar to one asset. newInstance stores that asset's id in the arguments,
 * and configurePresenter reads it back under the same key to build a
 * SimilarImagesAssetsGridFragmentPresenter.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cydedex.istock.presenters.SimilarImagesAssetsGridFragmentPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Asset grid showing the images similar to a given asset.
 */
public class SimilarImagesAssetsGridFragment extends AAssetsGridFragment
{
  public static SimilarImagesAssetsGridFragment newInstance(@NonNull String similarAssetId)
  {
    SimilarImagesAssetsGridFragment fragment = new SimilarImagesAssetsGridFragment();
    Bundle args = new Bundle();
    args.putString("assetIdForSimilarImagesRequest", similarAssetId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void configurePresenter()
  {
    // Unlike the video grid, this builds a new presenter on every call.
    mPresenter = new SimilarImagesAssetsGridFragmentPresenter(this, EventBus.getDefault(), getArguments().getString("assetIdForSimilarImagesRequest"));
  }
}
