/*
 * Hosts one of two fragments in frame_single_set, chosen from the launching intent. An asset-id
 * list selects an AssetIdsGalleryFragment; otherwise the parcelled CuratedSet goes to a
 * SingleSetFragment. When the intent sets isCustomTransition, the enter transition is postponed
 * and the toolbar stays hidden until customTransitionFinished fades it in. A back press hands a
 * return transition to the SingleSetFragment when its grid shows item 0; otherwise it finishes
 * with a "failed" marker in the result. onActivityReenter postpones again and asks that fragment
 * to set up for the returning transition.
 */
package com.cydedex.istock.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.fragments.AssetIdsGalleryFragment;
import com.cydedex.istock.fragments.SingleSetFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Container activity for the SingleSetFragment or the AssetIdsGalleryFragment
 *
 * Requires either an asset id list or a CuratedSet.
 */
public class SingleSetActivity extends IStockActivity implements View.OnClickListener, 
																AssetIdsGalleryFragment.SingleSetActivityCallback{
	public static final String sSetId = "singlesetactivity.set";
	public static final String sAssedIds = "singlesetactivity.assets";
	ArrayList<MediaAsset> mAssets;
	ArrayList<String> mAssetIds;
	CuratedSet curatedSet;
	SingleSetFragment singleSetFragment;
	boolean isCustomTransition = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status flag is added before the content view is set, so the layout is
		// drawn under the status bar from the start.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		isCustomTransition = getIntent().getBooleanExtra("isCustomTransition", false);
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			if(isCustomTransition){
				// requestFeature has to run before setContentView, and Android throws if it runs
				// after, so this block stays above the setContentView call.
				getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
				
				try{
					// Any exception from postponing is swallowed, so the activity still starts
					// without the postponed transition.
					supportPostponeEnterTransition();
				}catch(Exception e){
					
				}
				
			}
		}
		setContentView(R.layout.activity_single_set);
		if(isCustomTransition){
			// The toolbar starts fully transparent and is faded back in by
			// customTransitionFinished.
			findViewById(R.id.relativeLayout_adpToolbar).setAlpha(0f);
		}
		Intent dataIntent = getIntent();
		curatedSet = dataIntent.getParcelableExtra(sSetId);
		// A non-null list from this extra selects the gallery path in addFragment.
		mAssetIds =  dataIntent.getStringArrayListExtra(sAssedIds);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.imageButton_singleSetBack);
		backButton.setOnClickListener(this);
		
		addFragment();
	}

	private void addFragment() {
		// The id list wins even when a CuratedSet is also passed, and an empty non-null list still
		// selects the gallery.
		if(mAssetIds != null)
			initAssetIdsGalleryFragment();
		else
			initSingleSetFragment();
		
	}

	private void initAssetIdsGalleryFragment() {
		
		FragmentManager fm = getSupportFragmentManager();
		AssetIdsGalleryFragment assetIdsFragment = AssetIdsGalleryFragment.newInstance(mAssetIds);
		// Any AssetIdsGalleryFragment already in the manager, for example one restored after
		// recreation, is removed, so only the newly built one ends up in the frame. Each removal
		// commits as its own transaction.
		if(fm.getFragments() !=null && !fm.getFragments().isEmpty()){
			for(Fragment f: fm.getFragments()){
				if(f instanceof AssetIdsGalleryFragment)
					fm.beginTransaction().remove(f).commit();
			}
		}
		fm.beginTransaction().add(R.id.frame_single_set, assetIdsFragment).commit();

	}

	private void initSingleSetFragment() {
		FragmentManager fm = getSupportFragmentManager();
		singleSetFragment = SingleSetFragment.newInstance(curatedSet);
		// setId comes from a separate "setId" string extra, not from the parcelled CuratedSet.
		singleSetFragment.setId = getIntent().getStringExtra("setId");
		
		// The fragment receives the flag so it knows whether it takes part in the shared
		// transition.
		singleSetFragment.isCustomTransition = isCustomTransition;
		
		List<Fragment> frags = fm.getFragments();
		
		if(fm.getFragments() !=null && !frags.isEmpty()){
			for(Fragment f: frags){
				if(f instanceof SingleSetFragment)
					fm.beginTransaction().remove(f).commit();
			}
		}
		fm.beginTransaction().add(R.id.frame_single_set, singleSetFragment).commit();
		
	}
	
	/**
	 * Determines whether the back transition should use the custom callback for 
	 * the scene transition
	 */
	private boolean needsCustomBackTransition(){
		boolean needsCustomTransition;
		// Passing null lets the layout manager allocate the result, which holds one first-visible
		// position per span.
		int[] vPositions = ((StaggeredGridLayoutManager) singleSetFragment.mRecycler.getLayoutManager()).findFirstVisibleItemPositions(null);
		
		
		needsCustomTransition = false;
		
		for(int i = 0; i < vPositions.length; i++){
			// With two spans showing positions [0, 1] the result is true; with [4, 5] it is false.
			// Item 0 in any span counts.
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
				// The result carries no data here, while the normal path below adds the "failed"
				// extra, so the caller can tell the two paths apart.
				setResult(RESULT_OK);
				//if custom transition is possible, let the fragment do it 
				singleSetFragment.prepareForCustomBackToShowcaseTransition();
				return;
			}
		}
	//otherwise finish activity
	Intent intent = new Intent();
	// This extra tells the calling activity that no custom return transition was run.
	intent.putExtra("customTransition", "failed");
	setResult(RESULT_OK, intent);
	super.onBackPressed();
	}
	

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			try{
				// The return transition is postponed until the fragment has been set up for
				// re-entry. Exceptions from either call are swallowed.
				supportPostponeEnterTransition();
				singleSetFragment.setupForReenter();
			}catch(Exception e){
				
			}
		}
		super.onActivityReenter(resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imageButton_singleSetBack){
			// The toolbar back button goes through the same transition decision as the system back
			// key.
			onBackPressed();
		}
		
	}
	
	public void customTransitionFinished(){
		View toolbar = findViewById(R.id.relativeLayout_adpToolbar);
		// The animation runs from the current alpha, which onCreate sets to 0 for custom
		// transitions, up to 1 over 300 ms.
		ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(toolbar, 
				PropertyValuesHolder.ofFloat("alpha", 1f));
		alpha.setDuration(300L);
		alpha.start();
	}

	@Override
	public void noAssets() {
		// The gallery fragment calls this when it has nothing to show. It shows the no-results
		// message and closes the screen.
		Toast.makeText(this, getResources().getString(R.string.no_search_results), Toast.LENGTH_LONG).show();
		finish();
	}
}
