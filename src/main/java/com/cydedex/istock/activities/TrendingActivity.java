/*
 * Shows the TrendingAsset list from the launching intent in a SearchedRecyclerFragment placed in
 * frame_trending. It uses the same custom-transition handling as the set screen: a postponed enter
 * transition, a hidden toolbar faded in by customTransitionFinished, and a back press that hands a
 * return transition to the fragment when the grid's first item is visible. onSaveInstanceState
 * writes a "hasAlreadyExisted" marker that onCreate checks on restore. A recreated activity reuses
 * the fragment the manager restored instead of adding a second one.
 */
package com.cydedex.istock.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.fragments.SearchedRecyclerFragment;

import java.util.ArrayList;

public class TrendingActivity extends IStockActivity implements View.OnClickListener{
	SearchedRecyclerFragment trendingFragment;
	private ArrayList<TrendingAsset> mTrendingAssets;
	public static final String sTrendingAssets = "TrendingActivity.trendingAssets";
	boolean isCustomTransition = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		isCustomTransition = getIntent().getBooleanExtra("isCustomTransition", false);
		
		//a restored state without the "hasAlreadyExisted" marker disables custom transitions
		if(savedInstanceState != null){
			if(!savedInstanceState.containsKey("hasAlreadyExisted")){
				isCustomTransition = false;
			}
		}
		
		//handle transitions and any window flags for building the activity
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			if(isCustomTransition){
				// This has to run before setContentView, which Android enforces by throwing.
				getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
				
				try{
					// Any failure to postpone is swallowed, so the activity still opens.
					supportPostponeEnterTransition();
				}catch(Exception e){
					
				}
				
			}
		}
		setContentView(R.layout.activity_trending);
		if(isCustomTransition){
			// The toolbar stays invisible until customTransitionFinished animates its alpha back
			// to 1.
			findViewById(R.id.relativeLayout_adpToolbar).setAlpha(0f);
		}
		mTrendingAssets = getIntent().getParcelableArrayListExtra(sTrendingAssets);
		
		
		ImageButton backButton = (ImageButton) findViewById(R.id.imageButton_singleSetBack);
		backButton.setOnClickListener(this);
		initTrendingFragment();
	}
	
	private void initTrendingFragment(){
		FragmentManager fm  = getSupportFragmentManager();
		
		// A recreated activity gets its fragment back from the fragment manager.
		trendingFragment = (SearchedRecyclerFragment) fm.findFragmentById(R.id.frame_trending);
		if (trendingFragment == null) {
			trendingFragment = SearchedRecyclerFragment.newInstance(mTrendingAssets);
			fm.beginTransaction().add(R.id.frame_trending,trendingFragment).commit();
		}
		// The flag is set on both new and restored fragments, because a restored instance did not
		// get it from newInstance.
		trendingFragment.isCustomTransition = isCustomTransition;
	}
	
	
	
	
	
	/**
	 * Determines whether the back transition should use the custom callback for 
	 * the scene transition
	 */
	private boolean needsCustomBackTransition(){
		boolean needsCustomTransition;
		// The null argument makes the layout manager allocate an array with one first-visible
		// position per span.
		int[] vPositions = ((StaggeredGridLayoutManager) trendingFragment.mRecycler.getLayoutManager()).findFirstVisibleItemPositions(null);
		
		
		needsCustomTransition = false;
		
		for(int i = 0; i < vPositions.length; i++){
			// With spans at [0, 1] this returns true; with [6, 7] it returns false, and the back
			// press finishes normally.
			if(vPositions[i] == 0){
				needsCustomTransition = true;
				break;
			}
		}
		
		return needsCustomTransition;
	}
	
	
	@Override
	public void onBackPressed() {
		if(isCustomTransition){
			boolean needsBackTransition = needsCustomBackTransition();
		
			if(needsBackTransition && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
				// The result has no intent here; only the normal path adds the "failed" extra.
				setResult(RESULT_OK);
				//if custom transition is possible, let the fragment do it 
				trendingFragment.prepareForCustomBackToShowcaseTransition();
				return;
			}
		}
	//otherwise finish activity
	Intent intent = new Intent();
	// This extra tells the caller that the custom return transition was not used.
	intent.putExtra("customTransition", "failed");
	setResult(RESULT_OK, intent);
	super.onBackPressed();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The marker is written into every saved state, and onCreate reads it when the activity is
		// recreated.
		outState.putBoolean("hasAlreadyExisted", true);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			try{
				// Re-entry is postponed while the fragment prepares for it. Exceptions from either
				// call are swallowed.
				supportPostponeEnterTransition();
				trendingFragment.setupForReenter();
			}catch(Exception e){
				
			}
		}
		super.onActivityReenter(resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imageButton_singleSetBack){
			onBackPressed();
		}
		
	}
	
	public void customTransitionFinished(){
		View toolbar = findViewById(R.id.relativeLayout_adpToolbar);
		// Fades the toolbar from its current alpha, which starts at 0 for custom transitions, to 1
		// over 300 ms.
		ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(toolbar, 
				PropertyValuesHolder.ofFloat("alpha", 1f));
		alpha.setDuration(300L);
		alpha.start();
	}
}
