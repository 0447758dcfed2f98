package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.model.AssetLicense;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.interfaces.IAdpFragmentView;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract class for presenter logic for Adp. Each Adp has their own presenter so that the view
 * has logic free of strings/controls/widgets. Class is responsible for interactions to presenter from view <br>
 * and subclasses should all implement a {@link org.greenrobot.eventbus.EventBus} and an {@link IAdpFragmentView}
 * in order to publish/subscribe to messages via Event Driven Architecture. Must use a presenter class if extending {@link AdpFragment}
 *
 * Subclasses include: {@link AdpImageFragmentPresenter}, {@link AdpVideoFragmentPresenter}. Interaction: ItemInfoFragmentView (fragment)
 */
public abstract class AAdpFragmentPresenter {
    protected EventBus mBus;
    public MediaAsset asset;
    protected IAdpFragmentView mView;
    protected String mSearchPhrase;
    public String boardAssetId;

    /**
     * Always uses the shared default bus, with no way to pass a different one.
     */
    public AAdpFragmentPresenter(IAdpFragmentView view) {
        mView = view;
        mBus = EventBus.getDefault();
    }

    /**
     * Handler when fragment is started.
     */
    public void start() {
        // start runs on every fragment start. EventBus throws if an already registered subscriber
        // registers again, so the check is needed.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }

        mView.setupInterface();
    }

    /**
     * Handler when fragment is stopped.
     */
    public void stop() {
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
    }

    public MediaAsset getAsset() {
        return asset;
    }

    /**
     * Accessor method for keyword search phrase.
     *
     * @return string of search phrase
     */
    public String getSearchPhrase() {
        return mSearchPhrase;
    }

    /**
     * Mutator method for keyword search phrase.
     *
     * @param searchPhrase
     *            string search phrase for UI interaction
     */
    public void setSearchPhrase(String searchPhrase) {
        mSearchPhrase = searchPhrase;
    }


    /**
     * Abstract method to populate widget when information about the receiver's assets are ready.
     */
    public abstract void loadRecyclerData();

    /**
     * Abstract method for setting up the keywords ui portion of the receiver.
     */
    public abstract void setUpKeywords();

    /**
     * Method for getting the credits to purchase the asset, undefined if the assetLicense of type standard doesn't
     * exist or doesn't have a valid credit.
     *
     * @return a string formatted based on how many credits the asset costs.
     */
    public String getCreditsForAsset() {

        // Calls getAsset() without a null check, so asset must be set before this is called.
        AssetLicense assetLicense = getAsset().getAssetLicenseWithType("standard");
        if (assetLicense != null) {
            Integer licenseCreditValue = assetLicense.getCredits();

            if (licenseCreditValue != null) {
                // Values above 1 use the plural. Example: 3 gives "3 Credits", 1 gives "1 Credit".
                return licenseCreditValue > 1 ? String.format("%1d Credits", licenseCreditValue) :
                    String.format("%1d Credit", licenseCreditValue);
            }
        }

        // Empty when there is no standard license or it has no credit value.
        return "";
    }

    /**
     * returns the caption if it exists for the asset, and shows the captionView
     * asset could be null and the caption is an empty string
     *
     * @return an empty string or the asset's caption
     */
    public String getCaptionForAsset() {
        String caption = "";
        // Changes caption view visibility as a side effect. Only the editorial family shows a
        // caption, and a null asset hides it.
        if (asset != null && "editorial".equals(asset.getAssetFamily())) {
            mView.showCaptionView();
            caption = asset.getCaption();
        } else {
            mView.hideCaptionView();
        }
        return caption;
    }

    /**
     * returns the collectionName if it exists for the asset, and shows the collection name view
     * asset could be null and the collection name is an empty string
     *
     * @return an empty string or the asset's collection name
     */
    public String getCollectionNameForAsset() {
        String collectionName = "";
        // Same pattern: view visibility follows whether a collection name exists.
        if (asset != null && asset.getCollectionName() != null) {
            mView.showCollectionNameView();
            collectionName = asset.getCollectionName();
        } else {
            mView.hideCollectionNameView();
        }
        return collectionName;
    }
}
