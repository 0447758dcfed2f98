/*
 * Checks that the trending, home-card, signature-artist and curated-set answers from the StandIn
 * server are parsed into model objects. Both tests post on the default bus and block on
 * Heard.first for each answer type. In the second test three requests are posted together, and
 * their answers are read in any order, because Heard keeps every event it has seen.
 */
package com.cydedex.androidconnect.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydedex.androidconnect.events.CuratedSetAssetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetResponseEvent;
import com.cydedex.androidconnect.events.HomeCardsRequestEvent;
import com.cydedex.androidconnect.events.HomeCardsResponseEvent;
import com.cydedex.androidconnect.events.SignatureArtistRequestEvent;
import com.cydedex.androidconnect.events.SignatureArtistResponseEvent;
import com.cydedex.androidconnect.events.TrendingAssetsRequestEvent;
import com.cydedex.androidconnect.events.TrendingAssetsResponseEvent;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.RetrievableExploreObject;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.istock.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's TrendingService and HomeCardsService, as the Application creates them. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentServicesTest {
    private final Object mRequester = new Object();

    @Test
    public void trendingAssetsAreParsed() throws Exception {
        Heard heard = new Heard(EventBus.getDefault());

        EventBus.getDefault().post(new TrendingAssetsRequestEvent(mRequester));

        TrendingAsset first = heard.first(TrendingAssetsResponseEvent.class).trendingAssets.get(0);
        // Both dimensions must parse as positive numbers, not default to zero.
        assertTrue(first.maxWidth > 0 && first.maxHeight > 0);
        // The comp URL must point at the server's image path, as parsed from the answer.
        assertTrue(first.getCompUrl().startsWith(StandIn.server().baseUrl() + "img/"));
    }

    @Test
    public void homeCardsArtistAndCuratedSetAreParsed() throws Exception {
        EventBus bus = EventBus.getDefault();
        Heard heard = new Heard(bus);

        bus.post(new HomeCardsRequestEvent(mRequester));
        bus.post(new SignatureArtistRequestEvent(mRequester));
        // Unlike the other two, the curated-set request carries only the set id and no requester.
        bus.post(new CuratedSetAssetRequestEvent("s1"));

        HomeCardsResponseEvent cards = heard.first(HomeCardsResponseEvent.class);
        assertSame(mRequester, cards.getRequester());
        assertTrue(cards.isSuccessful());
        RetrievableExploreObject card = cards.getRetrievableExploreObjectList().get(0);
        assertEquals("100002", card.getAssetId());
        // The card's query map holds the search it stands for, here the phrase "beach".
        assertEquals("beach", card.getQueryMap().get("phrase"));
        assertEquals("Ana Costa", heard.first(SignatureArtistResponseEvent.class).getSignatureArtist().getArtistName());
        CuratedSet set = heard.first(CuratedSetAssetResponseEvent.class).getSet();
        assertEquals("s1", set.getSetId());
        // The set holds 8 assets, and its hero image is the comp image of asset 100002.
        assertEquals(8, set.assets.size());
        assertEquals(StandIn.server().baseUrl() + "img/100002/comp.png", set.getHeroImageUri());
    }
}
