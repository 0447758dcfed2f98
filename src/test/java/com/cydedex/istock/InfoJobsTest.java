/*
 * Checks with Robolectric that tapping a row on the legal or acknowledgements list starts a view
 * intent for that row's page, and that the main screen's feedback prompt shows only once enough
 * launches and days are recorded. Row lookups go through open, which clicks the row whose item
 * equals the label and reads back the next started activity's intent. launch first writes a launch
 * count and first-launch time to the "amplify" preferences and only then builds MainActivity, so
 * the prompt check reads those values. tap answers the prompt by the text of its buttons.
 */
package com.cydedex.istock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydedex.istock.activities.AcknowledgementsActivity;
import com.cydedex.istock.activities.Legal;
import com.cydedex.istock.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Legal documents, acknowledgements and the feedback prompt. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * Base of every legal link: assertLegalLinks appends a language segment such as "fr/", then
     * the page path.
     */
    private static final String SITE = "https://www.stockphotos.example/";

    /** Taps the list row with this label; returns the page it opens. */
    private static String open(Activity screen, String label) {
        ListView list = (ListView) screen.findViewById(R.id.generic_listview);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals against the label, so the adapter's items must be the
            // label strings themselves.
            if (list.getItemAtPosition(i).equals(label)) {
                list.performItemClick(null, i, i);
                // getNextStartedActivity takes the intent off the shadow's queue, so each call of
                // open reads only the intent its own click started.
                Intent page = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, page.getAction());
                return page.getDataString();
            }
        }
        // Reached only when no row's item equals the label.
        throw new AssertionError("no row " + label);
    }

    private static void assertLegalLinks(String language) {
        // A new Legal activity for each call, so the French test builds it under its own
        // qualifiers.
        Legal legal = Robolectric.buildActivity(Legal.class).setup().get();
        assertEquals(SITE + language + "legal/terms-of-use", open(legal, "Terms of use"));
        assertEquals(SITE + language + "legal/privacy-policy", open(legal, "Privacy policy"));
        assertEquals(SITE + language + "legal/license-agreement", open(legal, "License information"));
    }

    @Test
    public void legalRowsOpenTheirPages() {
        // An empty language gives links with no language segment, e.g. SITE +
        // "legal/terms-of-use".
        assertLegalLinks("");
    }

    /**
     * The "fr" qualifier runs the activity with French resources, so each link must carry "fr/".
     */
    @Test
    @Config(qualifiers = "fr")
    public void legalRowsOpenTheFrenchPagesOnAFrenchDevice() {
        assertLegalLinks("fr/");
    }

    @Test
    public void acknowledgementsOpenTheLicences() {
        AcknowledgementsActivity screen = Robolectric.buildActivity(AcknowledgementsActivity.class).setup().get();
        // Seven rows are expected; only two of them are opened and checked.
        assertEquals(7, ((ListView) screen.findViewById(R.id.generic_listview)).getCount());
        assertEquals("http://square.github.io/retrofit/#license", open(screen, "Retrofit"));
        assertEquals("https://raw.githubusercontent.com/greenrobot/EventBus/master/LICENSE", open(screen, "Event Bus"));
    }

    /** Launches the main screen with the Amplify stand-in's state set to this; returns its prompt. */
    private static View launch(int launches, long daysSinceFirst, MainActivity[] main) {
        // Mode 0 is MODE_PRIVATE. daysSinceFirst is a long, so the product is computed in long: 2
        // days gives 172800000 ms before now. commit writes synchronously, so MainActivity reads
        // these values when built.
        RuntimeEnvironment.getApplication().getSharedPreferences("amplify", 0).edit()
                .putInt("launch_count", launches)
                .putLong("first_launch_time", System.currentTimeMillis() - daysSinceFirst * 24 * 3600 * 1000)
                .commit();
        // main is a one-element array so the caller gets the activity as well as the returned
        // prompt view.
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main[0].findViewById(R.id.mainFeedbackPrompt);
    }

    private static void tap(View prompt, String answer) {
        ArrayList<View> found = new ArrayList<>();
        prompt.findViewsWithText(found, answer, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; with no match, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    @Test
    public void thePromptWaitsUntilDueAndYesLeadsToTheStore() {
        MainActivity[] main = new MainActivity[1];
        // One launch on the first day keeps the prompt hidden; each launch call builds a new
        // MainActivity and overwrites main[0].
        assertEquals(View.GONE, launch(1, 0, main).getVisibility());
        // Three launches, the first two days back, is enough for the prompt to show.
        View prompt = launch(3, 2, main);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Answering "Yes" and then "Sure" hides the prompt and starts the store intent for this
        // package.
        tap(prompt, "Yes");
        tap(prompt, "Sure");
        assertEquals(View.GONE, prompt.getVisibility());
        Intent store = shadowOf(main[0]).getNextStartedActivity();
        assertEquals("market://details?id=com.cydedex.istock", store.getDataString());
    }

    @Test
    public void noLeadsToAFeedbackMail() {
        MainActivity[] main = new MainActivity[1];
        View prompt = launch(3, 2, main);
        // "Not really" followed by "Sure" starts a SENDTO intent to the support address instead of
        // the store.
        tap(prompt, "Not really");
        tap(prompt, "Sure");
        Intent mail = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@stockphotos.example", mail.getDataString());
    }
}
