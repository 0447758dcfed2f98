/*
 * Builds the launcher screen: two tabs kept in step with a ViewPager, a toolbar menu, a splash
 * overlay and a fading shadow view. Menu taps, intents, saved state, Firebase subscription and
 * pager drag states all go to a MainActivityPresenter that is registered on the default EventBus.
 * The presenter calls back through the IMainView methods here to open screens, show the info
 * popup, hide the search item, fade the shadow and play the splash. Parallax scroll reports from
 * the Explore list arrive in onParallaxScroll, which fades the shadow in or out only when the
 * header crosses fully hidden.
 */
package com.cydedex.istock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cydedex.istock.R;
import com.cydedex.istock.adapters.MainPageAdapter;
import com.cydedex.istock.adapters.ParallaxRecyclerAdapter;
import com.cydedex.istock.fragments.BoardListFragmentTwo;
import com.cydedex.istock.interfaces.IMainView;
import com.cydedex.istock.presenters.MainActivityPresenter;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.EventBus;

/**
 * Launcher: Explore and Boards tabs under a toolbar with search and an info menu. A shadow under
 * the tabs fades in once the Explore header has scrolled away.
 */
public class MainActivity extends IStockActivity implements IMainView, ParallaxRecyclerAdapter.OnParallaxScroll {

    /**
     * Pager index of the second tab added in onCreate; a selected page equal to it counts as the
     * boards tab being on screen.
     */
    private static final int BOARDS_TAB = 1;

    private MainActivityPresenter mPresenter;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mGradientView;
    private View mSplashView;
    private DefaultLayoutPromptView mFeedbackPromptView;
    /**
     * Whether the shadow was last faded in, so a fade starts only when the header crosses the
     * fully-hidden point and not on every scroll frame.
     */
    private boolean mGradientShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        setSupportActionBar(mToolbar);
        mTabLayout = (TabLayout) findViewById(R.id.mainTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mainViewPager);
        mGradientView = findViewById(R.id.mainGradient);
        mSplashView = findViewById(R.id.mainSplash);
        mFeedbackPromptView = (DefaultLayoutPromptView) findViewById(R.id.mainFeedbackPrompt);

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.main_tab_explore));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.main_tab_boards));
        mViewPager.setAdapter(new MainPageAdapter(getSupportFragmentManager(), this));
        // Together with the next line this binds both ways: swiping the pager moves the tab
        // indicator, and tapping a tab changes the pager page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setBoardsOnScreen(position == BOARDS_TAB);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // mPresenter is read when the callback fires, not when the listener is added, so
                // it must be assigned further down before any page drag can happen.
                mPresenter.viewPagerStateChanged(state, mTabLayout, mViewPager, MainActivity.this, MainActivity.this);
            }
        });

        mPresenter = new MainActivityPresenter();
        // The presenter receives EventBus events from here on; its teardown call comes in
        // onDestroy before the activity's own.
        EventBus.getDefault().register(mPresenter);
        mPresenter.onCreate(getIntent());
        mPresenter.subscribeToFirebaseTopic(FirebaseMessaging.getInstance());
        // The launching intent is acted on only on first creation; after recreation the saved
        // bundle is passed on instead, while the next call gets the bundle in both cases, null on
        // first start.
        if (savedInstanceState == null) {
            mPresenter.handleIntent(getIntent(), this);
        }
        mPresenter.handleSavedInstanceState(savedInstanceState, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one rather than the one
        // that first launched the activity.
        setIntent(intent);
        mPresenter.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings back the search item hidden by prepToolbarForCircularReveal.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mPresenter.onOptionsItemSelected(item, this, this);
        // Every item is reported as handled; choosing what each one does is left to the presenter.
        return true;
    }

    /**
     * The boards tab shows its create-a-board prompt only while it is the current page.
     */
    private void setBoardsOnScreen(boolean onScreen) {
        // Goes through every fragment the manager holds, since the pager's pages are added there;
        // instanceof is false for null entries, and fragments without a view are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BoardListFragmentTwo && fragment.getView() != null) {
                ((BoardListFragmentTwo) fragment).setOnScreen(onScreen);
            }
        }
    }

    @Override
    public void onParallaxScroll(float percentage, float offset, View parallax) {
        // The percentage reaches 1 once the whole header has gone: with a 300px header, an offset
        // of 300 gives 1.0 and fades the shadow in, and scrolling back to 150 gives 0.5 and fades
        // it out once.
        boolean headerGone = percentage >= 1f;
        if (headerGone != mGradientShown) {
            mGradientShown = headerGone;
            if (headerGone) {
                fadeInHeaderGradientView();
            } else {
                fadeOutHeaderGradientView();
            }
        }
    }

    @Override
    public void showPopupMenu() {
        View anchor = findViewById(R.id.mainInfo);
        // Anchors the popup to the toolbar when no view with the mainInfo id is found.
        PopupMenu popupMenu = new PopupMenu(this, anchor != null ? anchor : mToolbar);
        popupMenu.inflate(R.menu.main_info_popup);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mPresenter.onMenuItemClick(item, MainActivity.this, MainActivity.this);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Hides the search item, so the search screen's reveal grows from where it was.
     */
    @Override
    public void prepToolbarForCircularReveal() {
        MenuItem search = mToolbar.getMenu().findItem(R.id.mainSearch);
        if (search != null) {
            search.setVisible(false);
        }
    }

    @Override
    public void fadeOutHeaderGradientView() {
        // Starts a 200ms alpha animation and returns at once; a later call replaces the running
        // alpha animation on the view.
        mGradientView.animate().alpha(0f).setDuration(200);
    }

    @Override
    public void fadeInHeaderGradientView() {
        mGradientView.animate().alpha(1f).setDuration(200);
    }

    @Override
    public void showActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public DefaultLayoutPromptView getFeedbackPromptView() {
        return mFeedbackPromptView;
    }

    @Override
    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public View getGradientView() {
        return mGradientView;
    }

    @Override
    public void animateSplash() {
        // Alpha is reset to 1 first so the splash starts fully opaque even after an earlier run
        // left it at 0.
        mSplashView.setAlpha(1f);
        mSplashView.setVisibility(View.VISIBLE);
        mSplashView.animate().alpha(0f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                // After the 600ms fade the splash is made GONE, so it takes no layout space and no
                // longer receives touches.
                mSplashView.setVisibility(View.GONE);
            }
        });
    }
}
