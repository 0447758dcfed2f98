package com.cydedex.istock.presenters;

import android.content.Context;
import android.os.Bundle;

import com.cydedex.androidconnect.events.ADownloadRequestEvent;
import com.cydedex.androidconnect.events.AssetDownloadCancelEvent;
import com.cydedex.androidconnect.events.AssetDownloadErrorEvent;
import com.cydedex.androidconnect.events.AssetDownloadFinishedEvent;
import com.cydedex.androidconnect.events.AssetDownloadProgressEvent;
import com.cydedex.androidconnect.events.AssetDownloadRequestEvent;
import com.cydedex.androidconnect.events.DownloadUriResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.ProductUtility;
import com.cydedex.istock.R;
import com.cydedex.istock.adapters.DownloadAdapter;
import com.cydedex.istock.interfaces.IDownloadView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The DownloadPresenter listens for AndroidConnect events and modifies the download view based
 * on the responses from those events
 */
public class DownloadPresenter extends APresenter {

    protected IDownloadView mView;
    protected EventBus mBus;
    protected MediaAsset mAsset;
    protected ArrayList<Product> mUserProducts;
    protected ArrayList<Product> mCompatibleProducts;

    private ADownloadRequestEvent mDownloadRequestEvent;
    private boolean requestingForCompDownload = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    public DownloadPresenter(MediaAsset asset, EventBus bus, IDownloadView view,FirebaseAnalytics fb) {
        super(view, bus);
        mBus = bus;
        // Registered from construction onward; events keep arriving until dismiss() unregisters.
        mBus.register(this);
        mAsset = asset;
        mView = view;
        mFirebaseAnalytics= fb;
    }

    /**
     * Request compatible products for the signed in user if needed (if the slot for a token is not null)
     * @param token null for unsigned in user, otherwise accessToken
     */
    public void onViewCreated(String token) {
        // A null token means no product lookup: the free comp UI is shown directly.
        if(token != null) {
            mView.showIndeterminateSpinner();
            mBus.post(new ProductsRequestEvent(token, this));
        }
        else { // could be signed in user selecting comp,so we show comp download UI, for unsigned its basically same method
            mView.showUIForFreeCompDownload();
        }
    }

    //===========================================================================
    // AndroidConnect Event Subscribers
    //===========================================================================

    /**
     * Would only happen if it is a signed in user
     * Retrives products for the given signed in user
     * and then requests the metadata of the asset
     * @param event
     */

    @Subscribe
    public void onProductsResponseEvent(ProductsResponseEvent event) {
        // Several presenters may share the bus. Only responses to requests made by this instance,
        // compared by identity, are handled.
        if(event.getRequester() == this) {
            mUserProducts = event.getProducts();

            // Request the asset details
            ArrayList<String> assetIds = new ArrayList<>();
            assetIds.add(mAsset.getId());
            // Images and videos use different metadata requests, and their responses arrive in
            // different handlers below.
            if( mAsset instanceof ImageAsset) {
                mBus.post(new MetadataRequestEvent(assetIds, this));
            }
            else {
                mBus.post(new VideoMetadataRequestEvent(assetIds, this));
            }
        }
    }

    /**
     * when the signed in user presses Free-Comp button, we know he selected
     * the possibility of downloading a free comp, so we here show the UI for Free-Comp Download
     */
    public void signedInUserSelectedFreeComp(){
        mView.showUIForFreeCompDownload();
    }

    /**
     * called when user presses ok button on OptionsUI
     * based on the selection currently made we call the appropriate method in the DownloadPresenter
     * @param adpt that is bound to UI
     * @param c the context to be used
     */
    public void okButtonPressedOnFullDownloadUI(DownloadAdapter adpt, Context c) {

        // A null adapter is ignored. A comp size selection wins over the requirements check, and
        // if neither holds nothing happens.
        if(adpt!=null) {
            // if free comp selected show UI for free comp download by calling method
            if (adpt.checkForCompSizeSelected(c)) {
                signedInUserSelectedFreeComp();
            }
            // if not free comp, it could be a option selected, this
            // else OP to give download requirements info
            else if(adpt.checkDownloadRequirements(c)) {
                mView.showUIForAllowedUseOfDownload();
            }
        }
    }

    /**
     * Retrieves the asset metadata if the downloading asset is an image
     * if we need the asset for which we have specifically requested for free comp download, we notify the same
     * @param event
     */
    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
        if(event.getRequester() == this) {
            // Replaces the held asset with the fetched one, whose comp URI requestCompDownload
            // reads. The request carried a single id, so only the first asset is used.
            mAsset = event.getAssets().get(0);

            // Set by downloadComp when the comp URI was missing. Once true, the response starts
            // the comp download instead of showing the options.
            if(requestingForCompDownload) {
                requestCompDownload();
            }
            else {
                mCompatibleProducts = ProductUtility.compatibleProducts(mUserProducts, mAsset);
                // With no product usable for this asset, the user is offered only the free comp.
                if(mCompatibleProducts.isEmpty()) {
                    mView.showUIForFreeCompDownload();
                }
                else {
                    mView.showUIForFullDownload(mCompatibleProducts,event.getAssets().get(0));
                }
            }
        }
    }

    /**
     * Retrieves the asset metadata if the downloading asset is a video; handled as for an image
     * @param event
     */
    @Subscribe
    public void onMetadataVideoResponseEvent(MetadataVideoResponseEvent event) {
        if(event.getRequester() == this) {
            mAsset = event.getAssets().get(0);
            if(requestingForCompDownload) {
                requestCompDownload();
            }
            else {
                mCompatibleProducts = ProductUtility.compatibleProducts(mUserProducts, mAsset);
                if(mCompatibleProducts.isEmpty()) {
                    mView.showUIForFreeCompDownload();
                }
                else {
                    mView.showUIForFullDownload(mCompatibleProducts,event.getAssets().get(0));
                }
            }
        }
    }

    @Subscribe
    public void onDownloadUriResponseEvent(DownloadUriResponseEvent event) {
        if(event.getRequester() == this) {
            // The resolved URI starts the actual file download, with this presenter as requester.
            mBus.post(new AssetDownloadRequestEvent(event.getUri(), event.getAssetId(),
                    event.getFileType(), this,true));
            mView.prepareUIForFileDownload();
        }
    }

    @Subscribe
    public void onAssetDownloadProgressEvent(AssetDownloadProgressEvent event) {
        // Progress events are not filtered, so any download's progress updates this view.
        mView.showDownloadProgress(event.getProgress());
    }


    /**
     * when the download is finished
     * we notify the view and log an analytics event
     * @param event
     */
    @Subscribe
    public void onAssetDownloadFinishedEvent(AssetDownloadFinishedEvent event) {
        // Finish and error events are matched by asset id, not by requester.
        if(event.getAssetId().equals(mAsset.getId())) {
            // Any exception from the view or analytics is swallowed and printed only when
            // Logger.debug is on.
            try {

                mView.downloadFinished();
                Bundle b = new Bundle();
                b.putString("Assetid", mAsset.getId());
                b.putString("FileType", mAsset.getNativeFileType());
                FirebaseAnalytics.getInstance(mView.getContextForPresenter()).logEvent("AssetDownload", b);



            }
            catch (Exception E){
                if(Logger.debug){
                    E.printStackTrace();
                }
            }
        }
    }

    /*
     * when request to more asset details or url for download failed
     * we let the DownloadFragment know about this
     * and the fragment can take further steps to
     * handle this failure state
     */
    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event) {
        if(event.getRequester() == this){
            mView.showRequestFailureView();
        }
    }

    /**
     * Called when something goes wrong with the download itself, show the error, if any
     * @param event contains the error code
     */
    @Subscribe
    public void onAssetDownloadErrorEvent(AssetDownloadErrorEvent event) {
        if(event.getAssetId().equals(mAsset.getId())) {
            // Codes outside the switch keep this empty message. 301 passes null, the same as a
            // missing error.
            String message = "";
            // mError is compared with null, so it is boxed. Switching on a null value would throw
            // a NullPointerException, hence this check first.
            if (event.mError == null) {
                mView.showDownloadErrorUI(null);
            }
            else {
                switch (event.mError) {
                    case 201:
                        message = mView.getContextForPresenter().getString(R.string.download_could_not_complete);
                        break;
                    case 202:
                        message = mView.getContextForPresenter().getString(R.string.download_failed_file_too_large);
                        break;
                    case 203:
                        message = mView.getContextForPresenter().getString(R.string.download_failed_network);
                        break;
                    case 204:
                        message = mView.getContextForPresenter().getString(R.string.download_could_not_complete);
                        break;
                    case 205:
                        message = mView.getContextForPresenter().getString(R.string.download_failed_permissions);
                        break;
                    case 206:
                        message = mView.getContextForPresenter().getString(R.string.download_failed_cant_write);
                        break;
                    case 301:
                        message = null;
                        break;
                    default:
                        break;
                }
                mView.showDownloadErrorUI(message);
            }
        }
    }

    //===========================================================================
    // Public Methods for Fragment Interactions
    //===========================================================================

    /**
     * Cancels the download of the current asset
     */
    public void cancelDownloadPressed() {
        mBus.post(new AssetDownloadCancelEvent(mAsset.getId()));
    }

    /**
     * Unregisters first so no event reaches this presenter after mView is cleared.
     */
    public void dismiss(){
        if(mBus.isRegistered(this)){
            mBus.unregister(this);
        }
        mView = null;
    }


    //===========================================================================
    // Common Private/Helper AndroidConnect Event Emitters
    //===========================================================================

    /**
     * Stores the download request and posts it to the event bus
     * @param event
     */
    public void postDownloadRequest(ADownloadRequestEvent event) {
        // Keeps the last request posted through here.
        this.mDownloadRequestEvent = event;
        mBus.post(event);
    }

    /**
     * called to download comp, this checks whether the asset which is currently binded
     * has a comp if not we request for details about the asset, once we get
     * mMetadataImageResponseEvent, then we directly perform the comp download
     */
    public void downloadComp() {
        // The view is prepared for download on both paths, before the comp URI is known.
        mView.prepareUIForFileDownload();
        String compUri = mAsset.getCompUri();
        // Without a comp URI, metadata is fetched first. The flag makes the metadata handlers
        // start the comp download on arrival.
        if(compUri == null) {
            requestingForCompDownload = true;
            ArrayList<String> assetIds = new ArrayList<>();
            assetIds.add(mAsset.getId());
            if( mAsset instanceof ImageAsset) {
                mBus.post(new MetadataRequestEvent(assetIds, this));
            }
            else {
                mBus.post(new VideoMetadataRequestEvent(assetIds, this));
            }
        }
        else {
            requestCompDownload();
        }
    }

    /**
     * Logs an analytics event for the full download and posts the given download request.
     * @param event
     */
    public void requestFullDownload(ADownloadRequestEvent event) {
        Bundle downloadbundle = new Bundle();
        downloadbundle.putString("Assetid", this.mAsset.getId());
        downloadbundle.putString("DownloadType", "Full");

        // ProductType is logged only when the request carries a product code.
        if(event.mProductCode!=null)
            downloadbundle.putString("ProductType", event.mProductCode);
        downloadbundle.putString("FileType",mAsset.getNativeFileType());
        // A logging failure is swallowed so the download request below is still posted.
        try {
            this.mFirebaseAnalytics.logEvent("FULL_DOWNLOAD_REQUESTED" ,downloadbundle);
        }
        catch (Exception E){
        }

        postDownloadRequest(event);
    }

    /**
     * When the user presses on comp-download and we have the comp link at hand,
     * simply post a download request event and log an analytics event
     */
    private void requestCompDownload() {
        // Posted before logging, so an analytics failure cannot block the download.
        postDownloadRequest(new AssetDownloadRequestEvent(
                mAsset.getCompUri(),
                mAsset.getId(),
                 mAsset.getNativeFileType(),
                this,
                true));
        try {

            Bundle downloadbundle = new Bundle();
            downloadbundle.putString("Assetid" , this.mAsset.getId( ));
            downloadbundle.putString("DownloadType" , "Comp");
            downloadbundle.putString("FileType", mAsset.getNativeFileType());
            this.mFirebaseAnalytics.logEvent("COMP_DOWNLOAD_REQUESTED", downloadbundle);
        }
        catch (Exception E){
        }

    }


}
