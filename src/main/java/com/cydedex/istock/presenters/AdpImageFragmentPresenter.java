package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.MoreFromArtistRequestEvent;
import com.cydedex.androidconnect.events.MoreFromArtistResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.istock.interfaces.IAdpFragmentView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Concrete class for presenter logic for AdpImageFragment. Interaction: AAdpFragmentPresenter (parent)
 */
public class AdpImageFragmentPresenter extends AAdpFragmentPresenter {

    /**
     * Constructor to know about and to display the AdpImageFragment's view.
     * @param view
     *            the interface the activity impl; AdpImageFragment
     */
    public AdpImageFragmentPresenter(IAdpFragmentView view) {
        super(view);
    }

    /**
     * Method inherited for the adp view to initiate request for more similar and more from artist assets.
     */
    @Override
    public void loadRecyclerData() {
        if (asset != null) {
            // Both requests pass this presenter as requester, so the response handlers can filter
            // by identity.
            mBus.post(new SimilarRequestEvent(1, 24, asset.getId(), this));
        }
        if (asset != null) {
            mBus.post(new MoreFromArtistRequestEvent(this, 1, 24, asset.getMemberName()));
        }
    }

    /**
     * Handler for when the similar images results are retrieved.
     *
     * @param event
     *            similar request response event for similar assets
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onSimilarResponseEvent(final SimilarResponseEvent event) {
        // The id check drops a similar response that belongs to an asset shown earlier by this
        // same presenter.
        if ((event.getRequester() == this) && (asset != null) && event.getId().equals(asset.getId())) {
            mView.setUpSimilarRecyclerView(event.getSimilarAssets());
        }
    }

    /**
     * Handler for when the more from artist images results are retrieved.
     *
     * @param event
     *            more from artist request response event for more from artist images
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onMoreFromArtist(final MoreFromArtistResponseEvent event) {
        // Like the similar handler, a response for the artist of an asset shown earlier by this
        // same presenter is dropped.
        if ((event.getRequester() == this) && (asset != null)) {
            if (!event.getName().equals(asset.getMemberName())) {
                return;
            }
            mView.setUpMoreFromArtistRecyclerView(event.getAssetsFromSameArtist());
        }
    }

    /**
     * Method that triggers hiding the keywords text element or showing it in the view.
     */
    @Override
    public void setUpKeywords() {
        // asset and its keyword list must be non-null here.
        if (asset.getKeywords().isEmpty()) {
            mView.hideKeywords();
        } else {
            mView.showKeywords();
        }
    }

}
