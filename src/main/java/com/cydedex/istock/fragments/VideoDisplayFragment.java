/*
 * Plays a video asset's comp URI in a VideoView, with playback following the mOnScreen flag set
 * through setOnScreen. onCreateView loads the URI and registers a prepared listener. When the
 * video is ready, that listener leaves playback running if the fragment is on screen, or paused at
 * the start if not. onViewCreated and setOnScreen start or pause playback. onDestroy stops
 * playback and drops the view.
 */
package com.cydedex.istock.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.istock.R;

public class VideoDisplayFragment extends ADisplayMediaFragment<VideoAsset>
{
	/**
	 * Arguments key for the video asset.
	 */
	public static final String sVideoParcelable = "parcelable.video";

	private boolean mOnScreen;
	private VideoView mVideoView;

	public static VideoDisplayFragment newInstance(VideoAsset asset, String search)
	{
		VideoDisplayFragment fragment = new VideoDisplayFragment();
		Bundle args = new Bundle();
		args.putParcelable(sVideoParcelable, asset);
		args.putString(sSearchPhrase, search);

		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		final View mRoot = inflater.inflate(R.layout.fragment_adp_video, container, false);
		mVideoView = (VideoView) mRoot.findViewById(R.id.adpSurfaceView);
		// The asset is read here rather than in onCreate.
		mAsset = (VideoAsset) getArguments().get(sVideoParcelable);
		final String compUri = mAsset.getCompUri();
		mVideoView.setVideoURI(Uri.parse(compUri));

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Playback starts first; if the fragment is off screen, the player is then
				// returned to position 0 and paused.
				mVideoView.start();
				if (!mOnScreen)
				{
					mVideoView.seekTo(0);
					mVideoView.pause();
				}
			}
		});
		return mRoot;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if(mOnScreen)
		{
			mVideoView.start();
		}
	}

	@Override
	public void onDestroy()
	{
		// stop the media player.
		mVideoView.stopPlayback();
		// Clearing the listener and the field means a prepare that finishes late has no view to
		// start.
		mVideoView.setOnPreparedListener(null);
		mVideoView = null;
		super.onDestroy();
	}

	public void setOnScreen(Boolean onScreen)
	{
		mOnScreen = onScreen;
		if(mVideoView != null)
		{
			// The instanceof check is also false when mAsset is null, so no playback starts before
			// the asset is loaded.
			if(mOnScreen && !mVideoView.isPlaying() && mAsset instanceof VideoAsset)
			{
				mVideoView.start();
			}
			else if(!mOnScreen && mVideoView.isPlaying())
			{
				// Leaving the screen pauses playback; stopPlayback() would release the player, and
				// start() could not play it again.
				mVideoView.pause();
			}
		}
	}
}
