/*
 * Turns intents, menu clicks and pager state into calls on an IMainView passed to each method.
 * Menu items open other activities or a feedback email chooser, and sign-out clears stored login
 * and posts a SignOutEvent so listening presenters reload. It also keeps the measured header
 * height and posts it as a HeaderHeightEvent when set and on every HeaderHeightRequestEvent after
 * that.
 */
package com.cydedex.istock.presenters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.cydedex.androidconnect.events.HeaderHeightEvent;
import com.cydedex.androidconnect.events.HeaderHeightRequestEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.R;
import com.cydedex.istock.activities.AcknowledgementsActivity;
import com.cydedex.istock.activities.Legal;
import com.cydedex.istock.activities.ProfileActivity;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.istock.activities.TrendingActivity;
import com.cydedex.istock.activities.VrListActivity;
import com.cydedex.istock.interfaces.IMainView;
import com.github.stkent.amplify.tracking.Amplify;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.Subscribe;

public class MainActivityPresenter extends AActivityPresenter {

    /**
     * Null until setHeaderHeight is called, so requests arriving earlier get no answer.
     */
    private Integer mHeaderHeight;

    @Override
    public void onCreate(Intent intent) {
    }

    public void subscribeToFirebaseTopic(FirebaseMessaging firebaseMessaging) {
        // Subscribes the device to the CuratedSet messaging topic.
        firebaseMessaging.subscribeToTopic("CuratedSet");
    }

    /**
     * An intent with a set_id extra moves the pager to the first page with a smooth scroll and
     * skips the splash animation; any other non-null intent runs the splash animation, and a null
     * intent does nothing.
     */
    public void handleIntent(Intent intent, IMainView view) {
        if (intent != null) {

            if (intent.getExtras() != null) {
                String setId = intent.getExtras().getString("set_id");
                if(setId != null) {

                    // Removing the extra keeps the same intent from moving the pager again if it
                    // is handled a second time.
                    intent.removeExtra("set_id");
                    ViewPager pager = view.getViewPager();
                    pager.setCurrentItem(0,true);
                    return;
                }
            }
            if (intent.getBooleanExtra("splashLaunch", false)) {
            }
            view.animateSplash();
        }
    }

    public void handleSavedInstanceState(Bundle savedInstanceState, IMainView view) {
        // A null bundle marks a fresh start, so the feedback prompt is offered then and not when
        // saved state is restored.
        if (savedInstanceState == null) {
            Amplify.getSharedInstance().promptIfReady(view.getFeedbackPromptView());
        }
    }

    public void viewPagerStateChanged(int state, TabLayout tabLayout, ViewPager viewPager, Context context, IMainView view) {
        // Acts only once scrolling has settled; getTabAt returns null for a position without a
        // tab, hence the checks.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            TabLayout.Tab currentlySelectedTab = tabLayout.getTabAt(viewPager.getCurrentItem());
            if (currentlySelectedTab != null) {
                CharSequence charSeq = currentlySelectedTab.getText();
                if (charSeq != null) {
                    charSeq.toString();
                }
            }
        }
    }

    public void onOptionsItemSelected(MenuItem item, Context context, IMainView view) {
        int id = item.getItemId();
        if (id == R.id.mainSearch) {
            Intent search = new Intent(context, SearchActivity2.class);
            // On API 21 and above the activity starts without its animation and the toolbar is
            // prepared for a circular reveal, which needs that API level.
            if (Build.VERSION.SDK_INT >= 21) {
                search.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                view.prepToolbarForCircularReveal();
            }
            view.showActivity(search);
        } else if (id == R.id.mainInfo) {
            view.showPopupMenu();
        }
    }

    public void onMenuItemClick(MenuItem item, Context context, IMainView view) {
        switch (item.getItemId()) {
            case R.id.legal: {
                Intent toLegal = new Intent(context, Legal.class);
                view.showActivity(toLegal);
                break;
            }
            case R.id.profile: {
                Intent toProfile = new Intent(context, ProfileActivity.class);
                view.showActivity(toProfile);
                break;
            }
            case R.id.vrList: {
                Intent toVrList = new Intent(context, VrListActivity.class);
                view.showActivity(toVrList);
                break;
            }
            case R.id.trending: {
                Intent toTrending = new Intent(context, TrendingActivity.class);
                view.showActivity(toTrending);
                break;
            }
            case R.id.acknowledgements: {
                Intent toAcknowledgements = new Intent(context, AcknowledgementsActivity.class);
                view.showActivity(toAcknowledgements);
                break;
            }
            case R.id.sendFeedback: {
                String[] TO = {"feedback@mail.example"};
                // The recipient list, subject and plain-text type go into a chooser so the user
                // picks the mail app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo App Android Feedback");
                view.showActivity(Intent.createChooser(emailIntent, "Send feedback email via...."));
                break;
            }
            case R.id.signOut: {
                // logOut runs before the event is posted, so listeners reacting to SignOutEvent,
                // such as the explore tab's reload, run after it.
                LoginStorageUtils.logOut(context);
                mBus.post(new SignOutEvent());

                break;
            }
            default:
                break;
        }
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
        // Posting on every change lets views already listening pick up the new height.
        mBus.post(new HeaderHeightEvent(mHeaderHeight));
    }

    @Subscribe
    public void onHeaderHeightRequestEvent(HeaderHeightRequestEvent event) {
        // Requests before any height is known are ignored; those views get the value later from
        // setHeaderHeight's post.
        if (mHeaderHeight != null) {
            mBus.post(new HeaderHeightEvent(mHeaderHeight));
        }
    }

}
