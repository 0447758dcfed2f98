/*
 * Asset grid of video search results; configurePresenter creates its presenter only once.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;

import com.cydedex.istock.presenters.VideoSearchAssetsGridFragmentPresenter;

import org.greenrobot.eventbus.EventBus;

public class VideoAssetsGridFragment extends AAssetsGridFragment
{
	/**
	 * The arguments bundle stays empty.
	 */
	public static VideoAssetsGridFragment newInstance()
	{
		VideoAssetsGridFragment fragment = new VideoAssetsGridFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

  @Override
  public void configurePresenter()
  {
    if(mPresenter == null)
    {
      mPresenter = new VideoSearchAssetsGridFragmentPresenter(this, EventBus.getDefault());
    }
  }
}
