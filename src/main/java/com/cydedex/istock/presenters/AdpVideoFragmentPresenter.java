/*
 * Fills a video detail fragment's similar-items list with popular videos that match searchPhrase,
 * and always hides its keywords.
 */
package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.istock.interfaces.IAdpFragmentView;

import org.greenrobot.eventbus.Subscribe;

public class AdpVideoFragmentPresenter extends AAdpFragmentPresenter {
    //region Instance Variables

    public String searchPhrase;

    //endregion

    //region Constructors

    public AdpVideoFragmentPresenter(IAdpFragmentView view) {
        super(view);
    }

    //endregion

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {
        // The fragment's asset serves as the requester, so only the search posted by
        // loadRecyclerData with that asset fills the list.
        if (event.requester == this.asset) {
            mView.setUpSimilarRecyclerView(event.getSearchResults());
        }
    }

    @Override
    public void loadRecyclerData() {
        Filter f = new Filter();
        f.sortOrder = "most_popular";
        // Asks for page 1 with 10 results, sorted by popularity, with the asset as the requester
        // that the handler above matches.
        mBus.post(new VideoSearchRequestEvent
                (1, 10, searchPhrase, f, this.asset));
    }

    @Override
    public void setUpKeywords() {
        mView.hideKeywords();
    }

}
