/*
 * Pages through equirectangular image assets in a full-screen DeactivatableViewPager with one page
 * per id in mAssetIds. Each page is a VRImageFragment when mAssetTable holds the asset, or an
 * AdpLoadingMoreFragment when it does not. The intent supplies the initial assets, ids, start
 * position and total count. When paging settles, the activity posts a MetadataRequestEvent for
 * missing neighbours, and a SearchRequestEvent for the next page once the user passes 80% of the
 * ids. The @Subscribe handlers fill mAssetTable, clear loadingMore and rebuild or refresh the
 * adapter.
 */
package com.cydedex.istock.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.fragments.AdpLoadingMoreFragment;
import com.cydedex.istock.fragments.VRImageFragment;
import com.cydedex.istock.views.DeactivatableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VrAssetActivity extends IStockActivity {
	public static String sVRAssets = "vr.asset.listofassets";
	public static String sVRAsset = "vr.asset.asset";
	public static String sVRposition = "vr.asset.position";
	public static String sVRAssetIds = "vr.asset.assetIds";
	public static String sVRTotalCount = "vr.asset.totalCount";
	private ArrayList<String> mAssetIds;
	private ImageAsset mAsset;
	private ArrayList<MediaAsset> mAssets;
	private ImageView mBtnBack;
	private DeactivatableViewPager mViewPager;
	private int position;
	/**
	 * Maps each asset id to its loaded asset. Pages are backed by ids, and a missing entry means
	 * that page still needs metadata.
	 */
	private HashMap<String, MediaAsset> mAssetTable = new HashMap<String, MediaAsset>();
	private EventBus mBus = EventBus.getDefault();
	/**
	 * Set while a search or metadata request is pending, and cleared by either response handler.
	 */
	private boolean loadingMore = false;
    /**
     * The total result count, compared with mAssetIds.size() to decide whether more pages exist.
     */
    private int mTotalCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_asset);
		
		// The check avoids a second registration, which EventBus rejects with an exception.
		// onDestroy unregisters.
		if (!mBus.isRegistered(this))
			mBus.register(this);
		
		//hardware acceleration for the VR view
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// The extras are unparcelled with the app's class loader, so the ImageAsset and MediaAsset
		// parcelables can be rebuilt.
		getIntent().setExtrasClassLoader(getClassLoader());
		mAsset = getIntent().getParcelableExtra(sVRAsset);
		mBtnBack = (ImageView) findViewById(R.id.btn_vractivity_back);
		mAssets = getIntent().getParcelableArrayListExtra(sVRAssets);
		// Defaults to -1 when absent. It is also used to skip the idle handler when the page has
		// not changed.
		position = getIntent().getIntExtra(sVRposition, -1);
		mAssetIds = getIntent().getStringArrayListExtra(sVRAssetIds);
		// Defaults to 0 when absent. The total-count test at the 80% mark then never passes, so no
		// further pages are searched.
		mTotalCount = getIntent().getIntExtra(sVRTotalCount, 0);
		addAssetsToTable(mAssets);
	
		
		mViewPager = (DeactivatableViewPager) findViewById(R.id.vr_vp);
		mViewPager.setPageMargin(16);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		mViewPager.setOffscreenPageLimit(0);
		initAdapter();
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int selectedPosition) {
				
			}
			
			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Work runs only once per newly settled page, so repeated idle states on the
					// same page post nothing.
					if (position != mViewPager.getCurrentItem()) {
						position = mViewPager.getCurrentItem();
						// instantiateItem returns the pager's existing fragment for that page, so
						// the instanceof test shows whether the page is still a placeholder.
						Fragment curFragment = (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager, position);
						if (curFragment instanceof AdpLoadingMoreFragment) {
							requestMetadataForAssets(position);
						}
						// Load more assets if needed
						if (mAssetIds != null && mAssets != null) {
							// With 50 ids the threshold is 40. Settling on page 41 with a total of
							// 120 calls loadMoreAssets, while a total of 50 would not.
							if (position > (mAssetIds.size() * .8) && mTotalCount > mAssetIds.size())
								loadMoreAssets();
						}
					}
				}
			}
		});
	}
	
	private void loadMoreAssets() {
		// loadingMore prevents overlapping requests. It is cleared when the search or metadata
		// response arrives.
		if (!loadingMore) {
			loadingMore = true;
			int pageSize = 30;
			// Integer division gives the next page. For example, 50 ids / 30 = 1, so page 2 is
			// requested, and 60 ids give page 3.
			int pageno = mAssetIds.size() / pageSize;
			pageno++;

			Filter filter = new Filter();
			filter.keywordIdsTable.add("11399567");
			filter.keywordIdsTable.add("7111544");
			filter.sortOrder = "newest";
			// The query, keyword filter and newest-first order are fixed. Passing this as the
			// requester lets onSearchResponseEvent ignore responses meant for other screens.
			mBus.post(new SearchRequestEvent(pageno, pageSize, "equirectangular", null, null, filter, this));
		}
	}
	
	@Subscribe
	public void onSearchResponseEvent(SearchResponseEvent event) {
		// A reference comparison keeps this activity from acting on searches posted by others.
		if (event.requester == this)
			refreshADPContainer(event);
	}
	
	private void refreshADPContainer(SearchResponseEvent event) {
		int pos = mViewPager.getCurrentItem();
		for (MediaAsset asset : event.getSearchResults()) {
			// Ids are appended as they arrive without checking for duplicates, and a repeated id
			// overwrites its table entry. The new ids raise the adapter's getCount.
			mAssetIds.add(asset.getId());
			mAssetTable.put(asset.getId(), asset);
		}

		mTotalCount = event.getResultCount();
		loadingMore = false;
		// After notifying the adapter, the pager is moved back to the page the user was on before
		// the list grew.
		mViewPager.getAdapter().notifyDataSetChanged();
		// set the current item to pos that user was on
		mViewPager.setCurrentItem(pos, true);
	}
	
	private void addAssetsToTable(ArrayList<MediaAsset> assets){
		for(MediaAsset asset: assets){
			mAssetTable.put(asset.getId(), asset);
		}
	}
	
	private void requestMetadataForAssets(final int position) {
		// Find out what we need to request
		int previousPosition = position - 1;
		if (previousPosition < 0)
			previousPosition = 0;
		int nextPosition = position + 1;
		
		if (previousPosition < mAssetIds.size()) {
			// get the previous position id and see if an asset exists
			final String previousAssetID = mAssetIds.get(previousPosition);
			MediaAsset previousAsset = mAssetTable.get(previousAssetID);
			// Example: at position 20 with the previous id missing, start is 5 and end is 21, so
			// ids 5 through 20 are requested. At position 3, start stays 0 and end is 4.
			if (previousAsset == null) {
				// The previous asset is not loaded so load it and the few
				// before it
				int startPosition = 0;
				int endPosition = 0;
				if (position - 15 > 0)
					startPosition = position - 15;
				endPosition = position + 1;
				List<String> subList = mAssetIds.subList(startPosition, endPosition);
				final ArrayList<String> previousIDs = new ArrayList<String>(subList);

				loadingMore = true;
				MetadataRequestEvent previousRequest = new MetadataRequestEvent(previousIDs, this);
				EventBus.getDefault().post(previousRequest);
				// Only one request goes out per call; the next-side check is skipped when a
				// previous-side request was posted.
				return;
			}	
		}
		
		if (nextPosition < mAssetIds.size()) {
			// Get the next asset id
			final String nextAssetID = mAssetIds.get(nextPosition);
			MediaAsset nextAsset = mAssetTable.get(nextAssetID);
			if (nextAsset == null) {
				// The next asset is not loaded so load it and the next few
				// after it
				int startPosition = 0;
				int endPosition = 0;
				// Example: at position 20 with 100 ids, ids 20 through 34 are requested. At
				// position 95, the end clamps to 100, giving ids 95 through 99.
				if (position + 15 <= mAssetIds.size())
					endPosition = position + 15;
				else
					endPosition = mAssetIds.size();
				// The window starts at the current position, so the current id is fetched along
				// with the ones after it.
				startPosition = position;
				List<String> subList = mAssetIds.subList(startPosition, endPosition);
				final ArrayList<String> nextIDs = new ArrayList<String>(subList);

				loadingMore = true;
				MetadataRequestEvent nextRequest = new MetadataRequestEvent(nextIDs, this);
				EventBus.getDefault().post(nextRequest);
			}
		}
	}
	
	@Subscribe
	public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
		if (event.getRequester() == this) {
			// A new adapter is built rather than notified, so every page is re-created from the
			// updated table, and placeholders become VRImageFragments where data arrived.
			loadingMore = false;
			List<ImageAsset> imageAssets = event.getAssets();
			for (ImageAsset asset : imageAssets) {
				mAssetTable.put(asset.getId(), asset);
			}
			initAdapter();
		}
	}
	
	private void initAdapter() {
		// getItem and getCount read the outer mAssetIds and mAssetTable. Setting the current item
		// afterwards returns the pager to the last settled page.
		mViewPager.setAdapter(new VrAssetViewPagerAdapter(getSupportFragmentManager(), mAssets));
		mViewPager.setCurrentItem(position);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Immersive mode is reapplied on every resume, because the system can restore the bars
		// while the activity is in the background.
		setFullScreen();
	}
	
	@Override
	protected void onDestroy() {
		if (mBus.isRegistered(this))
			mBus.unregister(this);
		super.onDestroy();
	}
	
	//fullscreen mode
	private void setFullScreen() {
		// The sticky immersive flag lets a swipe show the bars briefly, after which they hide
		// again without a callback.
		getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	private class VrAssetViewPagerAdapter extends FragmentStatePagerAdapter {
		ArrayList<MediaAsset> mInnerAssets;
		int currentDisplaying = -1;

		public VrAssetViewPagerAdapter(FragmentManager fm, ArrayList<MediaAsset> assets) {
			super(fm);
			this.mInnerAssets = assets;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager calls this for its current page. The index is recorded and logged each
			// time.
			currentDisplaying = position;
			Log.i(getClass().getName(), "Current displaying is" + currentDisplaying);
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			String assetId = mAssetIds.get(position);
			MediaAsset mediaAsset = mAssetTable.get(assetId);
			// A missing table entry gives a placeholder page. The idle handler later detects it
			// and requests metadata for the surrounding ids.
			if (mediaAsset == null)
				return new AdpLoadingMoreFragment();
			else
				return VRImageFragment.newInstance(mediaAsset);
		}

		@Override
		public int getCount() {
			// The count follows the id list, not the loaded assets, so pages exist for ids whose
			// metadata has not arrived yet.
			return mAssetIds.size();
		}

	}
}
