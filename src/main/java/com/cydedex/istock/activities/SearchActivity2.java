/*
 * Runs the app's search screen as the view half of a SearchPresenter. The presenter is built in
 * onCreate, gets each lifecycle step, and is handed this activity through the ISearchActivity
 * methods here, which show or hide the typing, default and results layouts and swap the list
 * adapters. Each edit in the toolbar field passes through afterTextChanged to the presenter's
 * autocomplete. Keyboard submit, list taps and ACTION_SEARCH intents go to presenter.search with
 * the text watcher detached, so filling the field from code does not start another autocomplete.
 * The filter dialog hands its Filter back through filterFragmentCallback, and the next dialog
 * opens with that filter. On Lollipop and later, a shared-element entry can hold the screen hidden
 * until a slide-and-fade intro has run.
 */
package com.cydedex.istock.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.SearchObject;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.adapters.PreviouslyViewedAdapter;
import com.cydedex.istock.adapters.SearchPageAdapter;
import com.cydedex.istock.adapters.SuggestedKeywordRecyclerAdapter;
import com.cydedex.istock.fragments.AAssetsGridFragment;
import com.cydedex.istock.fragments.IStockFilterSearch;
import com.cydedex.istock.interfaces.IFilterDialogCallback;
import com.cydedex.istock.interfaces.ISearchActivity;
import com.cydedex.istock.presenters.SearchPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own TextWatcher, so attachTextwatcher and removeTextWatcher add and remove
 * this same instance. A detach followed by a re-attach is how every programmatic edit of the
 * search field avoids reaching autocomplete.
 */
public class SearchActivity2 extends IStockActivity implements TextWatcher, ISearchActivity, IFilterDialogCallback {
    public static String sSharedPrefsSavedSearchs = "Getty.SavedSearch";
    /**
     * Intent extra flag. When it is true and the window has a shared-element enter transition, the
     * search container starts invisible and is revealed by activityStartAnimation once the
     * transition ends.
     */
    public static final String sSearchBarTransition = "searchactivity.searchbar.transition";
    /**
     * Bundle key under which onSaveInstanceState stores the last searched term, and from which
     * onCreate reads it back after recreation.
     */
    public static final String sSavedInstanceSearchKey = "searchActivity.searchKey";
    private EventBus mBus = EventBus.getDefault();
    private EditText mToolbarEditText;
    private ImageButton mToolbarIcon;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerViewRecentlyViewed;
    private RecyclerView mRecyclerViewAutoComplete;
    private RecyclerView mRecyclerViewPreviousSearch;
    private ArrayList<PreviouslyViewedAsset> mPreviouslyViewedAssets;
    public Filter filter;
    private boolean mFocusOnSearch = false;
    private RelativeLayout mTypingLayout;
    private RelativeLayout mPreviousAssetLayout;
    private RelativeLayout mSearchResultLayout;
    private LinearLayout mPreviouslyViewedAssetLinearLayout;
    private LinearLayout mDefaultLayout;
    /**
     * Filter handed to the filter dialog. It starts as a fresh Filter and is replaced whenever the
     * dialog reports back through filterFragmentCallback.
     */
    private Filter mFilter;
    private View mBorderView;
    private TextView mTxtPreviouslyViewedTitle;
    private TextView mTxtPreviousViewedSeeMore;
    private ArrayList<SearchObject> mPreviousSearches;
    private ArrayList<SearchObject> mSavedSearches = new ArrayList<>();
    private SearchPresenter mSearchPresenter;
    /**
     * Position of the last selected results tab: 0 creative, 1 editorial, 2 video, in the order
     * initUI adds them. displaySearchResults restores it each time it rebuilds the pager.
     */
    private int mCurrentPagerTabIndex = 0;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mRoot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The presenter must exist before any later lifecycle callback, because onPause, onStop
        // and onDestroy call it without a null check.
        mSearchPresenter = new SearchPresenter(this, mBus, this);
        mSearchPresenter.onCreate();
        mFilter = new Filter();
        // A recreated activity restores only the saved term. The analytics event and the entry
        // animation run only on a first creation, so a rotation does not replay them.
        if (savedInstanceState != null) {
            mSearchPresenter.setSearchTerm(savedInstanceState.getString(sSavedInstanceSearchKey));
            mSearchPresenter.setSearchTerm(savedInstanceState.getString(sSavedInstanceSearchKey));

        } else {
            RemoteLogger.logSingleStringEvent(this, "SEARCH_VIEWED", "SEARCH_VIEWED");
            // Shared-element window transitions exist only from Lollipop, so older devices show
            // the container at once with no intro.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final RelativeLayout container = (RelativeLayout) findViewById(R.id.relative_searchContainer);
                // If the extra is absent, or there is no enter transition, the container keeps its
                // layout visibility and no intro animation runs.
                if (getWindow().getSharedElementEnterTransition() != null && getIntent().getBooleanExtra(sSearchBarTransition, false)) {
                    container.setVisibility(View.INVISIBLE);
                    getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            activityStartAnimation();
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        // Removing a watcher the field does not hold is harmless, so this is fine even after
        // onStop has already removed it.
        if (mToolbarEditText != null) {
            mToolbarEditText.removeTextChangedListener(this);
        }
        // The watcher is detached before the presenter is torn down, so a late edit cannot reach a
        // destroyed presenter.
        mSearchPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops feeding edits to autocomplete while the screen is not visible.
        if (mToolbarEditText != null) {
            mToolbarEditText.removeTextChangedListener(this);
        }
        mSearchPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        mSearchPresenter.onPause();
        super.onPause();
    }

    @Override
    public void initUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTypingLayout = (RelativeLayout) findViewById(R.id.rl_typing_search);
        mSearchResultLayout = (RelativeLayout) findViewById(R.id.rl_search_result);
        mDefaultLayout = (LinearLayout) findViewById(R.id.ll_default_view);
        mPreviousAssetLayout = (RelativeLayout) findViewById(R.id.ll_previouslyviewedassets);
        mRoot = (RelativeLayout) findViewById(R.id.searchCoordinatorLayout);
        mToolbarEditText = (EditText) findViewById(R.id.searchEditText);
        if (mToolbarEditText != null) {
            mToolbarEditText.bringToFront();
            mToolbarEditText.addTextChangedListener(this);
            mToolbarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action is consumed. Any other action returns
                    // false, so the platform's default handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // search
                        removeTextWatcher();
                        mSearchPresenter.search(mToolbarEditText.getEditableText().toString());
                        mToolbarEditText.clearFocus();
                        attachTextwatcher();
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_SearchKBButtonTapped_I", null);
                        handled = true;
                    }
                    return handled;
                }
            });

            mToolbarEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs only taps that arrive while the field lacks focus, so tapping inside a
                    // field that is already focused is not counted.
                    if (!mToolbarEditText.hasFocus()) {
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_SBFieldTapped_I", null);
                    }
                }
            });
        }
        mToolbarIcon = (ImageButton) findViewById(R.id.searchFilterButton);
        // The filter button stays hidden until displaySearchResults shows it with results.
        mToolbarIcon.setVisibility(View.INVISIBLE);
        mRecyclerViewRecentlyViewed = (RecyclerView) findViewById(R.id.rv_previouslyviewed);
        LinearLayoutManager llmDefault = new LinearLayoutManager(this);
        mRecyclerViewRecentlyViewed.setLayoutManager(llmDefault);
        mRecyclerViewPreviousSearch = (RecyclerView) findViewById(R.id.rv_previous_searches);
        LinearLayoutManager llmTyping = new LinearLayoutManager(this);
        mRecyclerViewPreviousSearch.setLayoutManager(llmTyping);
        mTabLayout = (TabLayout) findViewById(R.id.searchTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.searchViewPager);
        mBorderView = findViewById(R.id.grey_border);
        mTxtPreviouslyViewedTitle = (TextView) findViewById(R.id.txt_title_recentlyviewed);
        mTxtPreviousViewedSeeMore = (TextView) findViewById(R.id.txt_see_more);
        mRecyclerViewAutoComplete = (RecyclerView) findViewById(R.id.rv_autocomplete);
        if (toolbar != null)
            toolbar.setVisibility(View.VISIBLE);
        mToolbarEditText.setVisibility(View.VISIBLE);
        mToolbarEditText.requestFocus();
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_SBFieldTapped_I", null);
        // Tab order fixes pager page order: creative 0, editorial 1, video 2. The results tab
        // listener matches tabs by these same string resources.
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.creative_srp_section)));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.editorial_srp_section));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.video_srp_section));

        // This first listener only keeps the pager and stored index in step. displaySearchResults
        // replaces it with one that also logs analytics.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), true);
                mCurrentPagerTabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout_Search);
        final ViewTreeObserver vt = mRoot.getViewTreeObserver();
        if (vt.isAlive()) {
            // The listener does nothing but unregister itself on the first layout pass. Below
            // Jelly Bean only the older removal method exists.
            vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void displayAutoCompleteLayout(boolean display) {
        // The typing overlay and the autocomplete list follow the same flag. bringToFront makes
        // the overlay draw above its siblings in the relative layout while it is shown.
        mTypingLayout.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
        mRecyclerViewAutoComplete.setVisibility(!display ? View.INVISIBLE : View.VISIBLE);
        if (display)
            mTypingLayout.bringToFront();
    }

    @Override
    public void displayDefaultLayout(boolean display, ArrayList<SearchObject> previousSearches, ArrayList<PreviouslyViewedAsset> previouslyViewedAssets) {
        // Both helpers get the same flag, so the previously viewed strip and the previous-search
        // list are shown or cleared together.
        displayPreviouslyViewedAssets(display, previouslyViewedAssets);
        displayPreviousSearchTerms(display, previousSearches);
    }

    /**
     * Reverses the caller's list in place, so the newest entry comes first: [a, b, c] becomes [c,
     * b, a]. Passing the same list again flips it back. Hiding sets the adapter to null.
     */
    private void displayPreviousSearchTerms(boolean display, final ArrayList<SearchObject> searches) {
        if (searches != null && !searches.isEmpty()) {
            Collections.reverse(searches);
        }

        // The results pager's visibility follows the same flag as the default lists here.
        mViewPager.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
        mRecyclerViewPreviousSearch.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
        mRecyclerViewPreviousSearch.setAdapter(
                !display ? null :
                        new SuggestedKeywordRecyclerAdapter(
                                searches,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SuggestedKeywordRecyclerAdapter keywordAdapter = (SuggestedKeywordRecyclerAdapter) mRecyclerViewPreviousSearch.getAdapter();
                                        ArrayList<SearchObject> items = keywordAdapter.getItems();
                                        // The row's tag holds its position in the adapter's items.
                                        // Analytics gets it 1-based, so a tap on row 0 is logged
                                        // as item 1.
                                        SearchObject keyword = items.get((int) v.getTag());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("itemName", keyword.mString);
                                        bundle.putInt("item#", (int) v.getTag() + 1);
                                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_RecentSearchItemTapped_I", bundle);
                                        // The watcher is detached while the chosen term is written
                                        // into the field, so the search runs without a fresh
                                        // autocomplete request.
                                        removeTextWatcher();
                                        mToolbarEditText.setText(keyword.mString);
                                        mSearchPresenter.search(keyword.mString);
                                        mToolbarEditText.clearFocus();
                                        attachTextwatcher();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SuggestedKeywordRecyclerAdapter adapter = (SuggestedKeywordRecyclerAdapter) mRecyclerViewPreviousSearch.getAdapter();
                                        SearchObject item = adapter.getItems().get((int) v.getTag());
                                        // The term is dropped from the on-screen adapter and from
                                        // the presenter's stored searches. Then every list is
                                        // refreshed.
                                        adapter.removeSearchFromAdapter(item.mString);
                                        mSearchPresenter.removeKeywordFromPreviousSearches(item);
                                        refreshAdapters();
                                    }
                                },
                                true
                        )
        );
        // A new vertical layout manager is installed on each call, replacing the one set in
        // initUI.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewPreviousSearch.setLayoutManager(llm);
        mBorderView.setVisibility(!display ? View.INVISIBLE : View.VISIBLE);
    }

    private void displayPreviouslyViewedAssets(boolean display, ArrayList<PreviouslyViewedAsset> prev) {
        // The strip appears only when display is true and at least one asset exists. Otherwise the
        // section collapses to GONE and its adapter and see-more listener are cleared.
        if (display && (prev != null && !prev.isEmpty())) {
            mPreviousAssetLayout.setVisibility(View.VISIBLE);
            mTxtPreviouslyViewedTitle.setVisibility(View.VISIBLE);
            mDefaultLayout.setVisibility(View.VISIBLE);
            mRecyclerViewRecentlyViewed.setVisibility(View.VISIBLE);
            final PreviouslyViewedAdapter adapter = new PreviouslyViewedAdapter(prev,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tapped item's index comes from the layout manager, so the
                            // presenter gets the adapter position of the tapped view.
                            int position = mRecyclerViewRecentlyViewed.getLayoutManager().getPosition(view);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_RecentViewedItemTapped_I", null);
                            RemoteLogger.logSingleStringEvent(view.getContext(), "PRVSLY_VIEWED_ASSET_SELECTED", "PRVSLY_VIEWED_ASSET_SELECTED");
                            mSearchPresenter.previouslyViewedAssetSelected(position);
                        }
                    }
            );
            // The previously viewed assets scroll sideways, unlike the vertical keyword lists.
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerViewRecentlyViewed.setAdapter(adapter);
            mRecyclerViewRecentlyViewed.setLayoutManager(llm);
            mTxtPreviousViewedSeeMore.setOnClickListener(
                    !display ? null :
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mSearchPresenter.seeMore();
                                }
                            }
            );
        } else {
            mTxtPreviouslyViewedTitle.setVisibility(View.GONE);
            mRecyclerViewRecentlyViewed.setVisibility(View.GONE);
            mRecyclerViewRecentlyViewed.setAdapter(null);
            mTxtPreviousViewedSeeMore.setOnClickListener(null);
            mPreviousAssetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySearchResults(boolean show) {
        if (show) {
            mSearchResultLayout.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            SearchPageAdapter adapter = new SearchPageAdapter(getSupportFragmentManager(), mTabLayout.getTabCount());
            mViewPager.setAdapter(adapter);
            // Swiping the pager moves the tab indicator to match.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.bringToFront();
            mTabLayout.bringToFront();

            // Reopens on the last chosen tab. For example, if video (2) was selected before a new
            // search, the fresh results open on video.
            mViewPager.setCurrentItem(mCurrentPagerTabIndex);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        CharSequence chars = tab.getText();
                        if (chars != null) {
                            String text = chars.toString();
                            // Tabs are told apart by label text, so these checks depend on the
                            // labels initUI set from the same string resources. The pager and
                            // stored index update for any tab with non-null text.
                            if (text.equals(getString(R.string.creative_srp_section))) {
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_CreativeFilterToggled_I", null);
                            } else if (text.equals(getString(R.string.editorial_srp_section))) {
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_EditorialFilterToggled_I", null);
                            } else if (text.equals(getString(R.string.video_srp_section))) {
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_VideoFilterToggled_I", null);
                            }
                            mViewPager.setCurrentItem(tab.getPosition(), true);
                            mCurrentPagerTabIndex = tab.getPosition();
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            mSearchResultLayout.bringToFront();
            mToolbarIcon.setVisibility(View.VISIBLE);
            mToolbarIcon.bringToFront();
            // The filter button opens the filter dialog with the current mFilter.
            mToolbarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayFilterDialog();
                }
            });
        } else {
            mTabLayout.setOnTabSelectedListener(null);
            mViewPager.setAdapter(null);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mSearchResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handles the two search menu items through the presenter. Any other item is left to the
        // superclass, and its result is returned.
        switch (item.getItemId()) {
            case R.id.clear_all_searches:
                mSearchPresenter.removeAllKeywordsFromPreviousSearches();
                break;
            case R.id.view_all_searches:
                mSearchPresenter.seeMore();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void hideKeyboard() {
        // The window's own token, since no view holds the focus once the search field has given
        // it up.
        InputMethodManager imm = (InputMethodManager)getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void refreshAdapters() {
        if (mRecyclerViewRecentlyViewed != null && mRecyclerViewRecentlyViewed.getAdapter() != null)
            mRecyclerViewRecentlyViewed.getAdapter().notifyDataSetChanged();
        if (mRecyclerViewPreviousSearch != null && mRecyclerViewPreviousSearch.getAdapter() != null)
            mRecyclerViewPreviousSearch.getAdapter().notifyDataSetChanged();
        if (mRecyclerViewAutoComplete != null && mRecyclerViewAutoComplete.getAdapter() != null)
            mRecyclerViewAutoComplete.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit made while the watcher is attached sends the whole current text to the
        // presenter's autocomplete.
        if (editable != null) {
            String s = editable.toString();
            mSearchPresenter.AutoCompleteTextWatcher(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    private SharedPreferences getSharedPrefs() {

        // Opens the app-private preferences file named by the shared utility constant.
        return getSharedPreferences(UtilityFunctions.sGettyPrivateStorageBase, Context.MODE_PRIVATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent. Only ACTION_SEARCH intents
        // with a non-empty data string start a search, with the watcher detached while the field
        // is filled.
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            String searchString = intent.getDataString();
            if (!UtilityFunctions.isNullOrEmpty(searchString)) {
                removeTextWatcher();
                mToolbarEditText.setText(searchString);
                mSearchPresenter.search(searchString);
                attachTextwatcher();
            }
        }
    }

    @Override
    public void displayPreviousSearches(final ArrayList<SearchObject> searches) {
        // The list is reversed in place, so the click handlers' positions index it in displayed
        // order.
        if (searches != null && !searches.isEmpty()){
            Collections.reverse(searches);
        }
        // Unlike displayPreviousSearchTerms, these click handlers index the captured reversed list
        // by the row's layout position, not by its tag.
        mRecyclerViewPreviousSearch.setAdapter(new SuggestedKeywordRecyclerAdapter(
                searches,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int i = mRecyclerViewPreviousSearch.getLayoutManager().getPosition(view);
                        SearchObject s = searches.get(i);
                        if (!UtilityFunctions.isNullOrEmpty(s.mString)) {
                            removeTextWatcher();
                            mToolbarEditText.setText(s.mString);
                            mToolbarEditText.append("");
                            mSearchPresenter.search(s.mString);
                            attachTextwatcher();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int position = mRecyclerViewPreviousSearch.getLayoutManager().getPosition(view);
                        SearchObject search = searches.get(position);
                        // Only the presenter is told to remove the term. This handler leaves the
                        // adapter alone and does not refresh it.
                        mSearchPresenter.removeKeywordFromPreviousSearches(search);
                    }
                }
        ));
    }

    @Override
    public void displayToast(int res) {
        // Resolves the string resource and shows it as a long toast. The overload below takes text
        // directly.
        Toast.makeText(this, getResources().getString(res), Toast.LENGTH_LONG).show();
    }

    public void displayToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updatePreviousViewedAdapter(ArrayList<PreviouslyViewedAsset> prev) {
        // Assumes displayPreviouslyViewedAssets already installed a PreviouslyViewedAdapter. Its
        // hide branch sets the adapter to null, and then this cast yields null.
        PreviouslyViewedAdapter ad = (PreviouslyViewedAdapter) mRecyclerViewRecentlyViewed.getAdapter();
        ad.updateItems(prev);
        refreshAdapters();
    }

    /**
     * Forces the soft keyboard open. activityStartAnimation calls this when the border fade-in
     * ends.
     */
    public void showInputMethod() {
        ((InputMethodManager) getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    @Override
    public void updatePreviousSearchKeywordAdapter(ArrayList<SearchObject> arr) {
        // Replaces the items of the autocomplete list's adapter, and only if that list has an
        // adapter, then refreshes all lists.
        SuggestedKeywordRecyclerAdapter keywordAdapter = (SuggestedKeywordRecyclerAdapter) mRecyclerViewAutoComplete.getAdapter();
        if (keywordAdapter != null) {
            keywordAdapter.setItems(arr);
        }
        refreshAdapters();

    }

    @Override
    public void updateAutoCompleteAdapter(final ArrayList<SearchObject> searches) {
        // searches must not be null. An empty list removes the adapter, so the autocomplete list
        // shows nothing.
        mRecyclerViewAutoComplete.setAdapter(
                searches.isEmpty() ? null :
                new SuggestedKeywordRecyclerAdapter(searches,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeTextWatcher();

                                // The index is the row's layout position. Unlike the recent-search
                                // handler, it is logged 0-based.
                                int index = mRecyclerViewAutoComplete.getLayoutManager().getPosition(view);
                                SuggestedKeywordRecyclerAdapter adapter = (SuggestedKeywordRecyclerAdapter) mRecyclerViewAutoComplete.getAdapter();
                                SearchObject s = adapter.getItem(index);

                                Bundle bundle = new Bundle();
                                bundle.putInt("item#", index);
                                bundle.putString("itemName", s.mString);
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_SearchSuggestedItemTapped_I", bundle);

                                mToolbarEditText.setText(s.mString);
                                mToolbarEditText.append("");
                                // Puts the cursor after the inserted term, for example at 4 for
                                // "cats". The watcher is re-attached only after the search has
                                // started.
                                mToolbarEditText.setSelection(s.mString.length());
                                mSearchPresenter.search(s.mString);
                                attachTextwatcher();

                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The "x" button carries its row's position in its tag.
                                int index = (int) view.getTag();
                                // The same index removes the entry from the presenter's drop-down
                                // and from previous searches. searches is the list this adapter
                                // was built with.
                                SearchObject s = searches.get(index);
                                mSearchPresenter.removeKeywordFromDropDown(index);
                                mSearchPresenter.removeKeywordFromPreviousSearches(s);

                            }
                        }

                )
        );
        // A new vertical layout manager is installed on every update.
        mRecyclerViewAutoComplete.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshAdapters();
    }

    @Override
    public int textCount() {
        // Length of the search field's current text. It needs initUI to have found the field.
        return mToolbarEditText.getText().length();
    }

    @Override
    public void filterFragmentCallback(Filter f) {
        // Keeps the dialog's filter, so the next displayFilterDialog opens with it.
        mFilter = f;
    }

    /**
     * Shows the container and sets the lists, labels and border to transparent, then slides the
     * container down. When the slide ends, each of them fades in over 75 ms.
     */
    private void activityStartAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final RelativeLayout container = (RelativeLayout) findViewById(R.id.relative_searchContainer);
            container.setVisibility(View.VISIBLE);

            FrameLayout layout = (FrameLayout) findViewById(R.id.relative_searchResultsContainer);

            mRecyclerViewPreviousSearch.setAlpha(0);
            mRecyclerViewRecentlyViewed.setAlpha(0);
            mRecyclerViewAutoComplete.setAlpha(0);
            mTxtPreviouslyViewedTitle.setAlpha(0);
            mTxtPreviousViewedSeeMore.setAlpha(0);
            final TextView recentSearches = (TextView) findViewById(R.id.textView_recentSearchesLabel);
            recentSearches.setAlpha(0);
            final View border = findViewById(R.id.grey_border);
            border.setAlpha(0);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRecyclerViewPreviousSearch.animate().alpha(1).setDuration(75);
                    mRecyclerViewRecentlyViewed.animate().alpha(1).setDuration(75);
                    mRecyclerViewAutoComplete.animate().alpha(1).setDuration(75);
                    mTxtPreviouslyViewedTitle.animate().alpha(1).setDuration(75);
                    mTxtPreviousViewedSeeMore.animate().alpha(1).setDuration(75);
                    recentSearches.animate().alpha(1).setDuration(75);
                    // Only the border's fade carries a listener, so the keyboard is opened once,
                    // after that fade ends.
                    border.animate().alpha(1).setDuration(75).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            showInputMethod();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            container.startAnimation(slideDown);

        }
    }

    private void reverseCircularRevealClose() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is the app bar's diagonal, which covers it from any center. For a 1080 by
            // 168 app bar, cx is 831, cy is 84 and the radius is about 1093.
            float initialRadius = (float) Math.hypot(mAppBarLayout.getWidth(), mAppBarLayout.getHeight());
            int cx = (int) (mAppBarLayout.getWidth() * .77);
            int cy = (int) (mAppBarLayout.getHeight() * .5);

            Animator anim =
                    ViewAnimationUtils.createCircularReveal(mRoot, cx, cy, initialRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRoot.setVisibility(View.INVISIBLE);
                    finish();

                }
            });
            // This 300 ms fade starts 100 ms in and runs alongside the shrinking reveal. When the
            // reveal ends, the root is hidden and the activity finishes.
            ObjectAnimator alphaOut = ObjectAnimator.ofPropertyValuesHolder(mRoot,
                    PropertyValuesHolder.ofFloat("alpha", 0));
            alphaOut.setDuration(300);
            alphaOut.setStartDelay(100);
            alphaOut.setInterpolator(new LinearOutSlowInInterpolator());
            alphaOut.start();

            anim.start();
        }
    }


    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // With no pager yet (before initUI), the call goes straight to the superclass.
        if (mViewPager == null) {
            super.onActivityReenter(resultCode, data);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Postponing the enter transition may throw. Any exception is caught and printed,
                // and the method goes on.
                supportPostponeEnterTransition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int i = mViewPager.getCurrentItem();
            AAssetsGridFragment fragment = (AAssetsGridFragment) mViewPager.getAdapter().instantiateItem(mViewPager, i);
        }
        super.onActivityReenter(resultCode, data);

    }

    @Override
    public void displayFilterDialog() {
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Search_FiltersButtonTapped_I", null);
        // The dialog opens with the current filter. Its result arrives through
        // filterFragmentCallback.
        IStockFilterSearch ff = IStockFilterSearch.newInstance(mFilter, false);
        ff.show(getSupportFragmentManager(), "filter_fragment");
    }

    /**
     * Each attach should follow a remove. TextView keeps its watchers in a list without checking
     * for duplicates, so a second attach would deliver every edit twice.
     */
    public void attachTextwatcher() {
        if (mToolbarEditText != null)
            mToolbarEditText.addTextChangedListener(this);
    }

    public void removeTextWatcher() {
        if (mToolbarEditText != null)
            mToolbarEditText.removeTextChangedListener(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the presenter's last searched term, which onCreate restores when the activity is
        // recreated.
        super.onSaveInstanceState(outState);
        outState.putString(sSavedInstanceSearchKey, mSearchPresenter.getJustSearched());
    }


}
