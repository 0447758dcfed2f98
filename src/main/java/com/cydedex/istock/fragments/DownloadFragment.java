/*
 * A dialog fragment that acts as the view side of a presenter-driven download flow for one media
 * asset. newInstance puts the asset into the arguments bundle, onCreate reads it back and builds
 * the DownloadPresenter, and onViewCreated passes the stored login token to the presenter. The
 * presenter then calls back through the IDownloadView methods to switch the dialog between a
 * spinner, a product list for full downloads, an allowed-use screen, a free comp screen, a
 * progress view and finished, cancelled or error states. Each screen is inflated into or removed
 * from the shared container layout, so later methods look up views that earlier screens added.
 * Closing goes through the overridden dismiss, so an attached ADPDialogLock activity is told.
 */
package com.cydedex.istock.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.AlertDialogUtility;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.adapters.DownloadAdapter;
import com.cydedex.istock.interfaces.ADPDialogLock;
import com.cydedex.istock.interfaces.IDownloadView;
import com.cydedex.istock.presenters.DownloadPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownloadFragment extends DialogFragment implements IDownloadView {
    /**
     * Key under which newInstance stores the asset parcelable and onCreate reads it back; both
     * sides must use this same key.
     */
    private static String sAssetArgument = "ass";
    public MediaAsset mAsset;
    private RelativeLayout mContainerView;
    private DownloadPresenter mPresenter;
    private RelativeLayout mAllowedUseRelativeLayout;
    private ProgressBar mDownloadProgressBar;
    private DownloadAdapter mDownloadAdapter;
    private ADPDialogLock mDialogListener;
    private ContentLoadingProgressBar mSpinningProgressBar;
    /**
     * Starts true and is set false only by showUIForFullDownload, so downloadFinished logs the
     * comp event unless the full-download screen was shown.
     */
    private boolean isCompDownload = true;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String mTag;


    @Override
    public void showLoginActivity() {
        // Part of IDownloadView; the sign-in dialog is shown on the host activity, not inside this
        // fragment.
        AlertDialogUtility.showSignInDialog(this.getActivity());
    }

    /**
     * Passing the asset through the arguments bundle rather than a field lets the framework
     * restore it when it re-creates the fragment.
     */
    public static DownloadFragment newInstance(MediaAsset asset) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(sAssetArgument, asset);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void logEvent(String eventName, Bundle bundle) {
        RemoteLogger.logEvent(getContext(), eventName, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = getArguments();
        mAsset = bundle.getParcelable(sAssetArgument);
        // The presenter is built only after the asset is read, because every later callback and
        // button handler goes through it.
        mPresenter = new DownloadPresenter(mAsset, EventBus.getDefault(), this, mFirebaseAnalytics);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Only a host implementing ADPDialogLock is kept; otherwise mDialogListener stays null and
        // dismiss skips the notice.
        if (activity instanceof ADPDialogLock){
            mDialogListener = (ADPDialogLock) activity;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainerView = (RelativeLayout) view.findViewById(R.id.download_containerRelativeLayout);
        ListView listView = (ListView) view.findViewById(R.id.downloadListView);
        LinearLayout button_layout = (LinearLayout) view.findViewById(R.id.download_bottom_buttons_linearLayout);
        // The list is sized from the activity root's current height, e.g. a 1001 px root gives
        // (int)(700.7) = 700 px, since the cast truncates.
        int parent_height = getActivity().findViewById(R.id.relativeLayout_adpRoot).getHeight();

        RelativeLayout.LayoutParams paramsListView = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        paramsListView.height = (int)(parent_height * 0.7);
        listView.setLayoutParams(paramsListView);

        Button okButton = (Button) view.findViewById(R.id.downloadOkButton);
        // Stays disabled until showUIForFullDownload attaches the adapter and enables it with its
        // click handler.
        okButton.setEnabled(false);
        Button cancelButton = (Button) mContainerView.findViewById(R.id.downloadCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter is told first, then this class's dismiss runs, which also notifies
                // the dialog listener.
                mPresenter.dismiss();
                DownloadFragment.this.dismiss();
            }
        });

        // Starts the flow; which show... callback follows is decided by the presenter.
        mPresenter.onViewCreated(LoginStorageUtils.getToken(getContext()));

    }

    public void showIndeterminateSpinner(){
        // Guarded so only one spinner exists at a time and none is inflated once the view is gone;
        // repeated calls do nothing.
        if ((mSpinningProgressBar == null) && (getView() != null)) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            // With attachToRoot true the inflate returns the container, not the spinner, so the
            // spinner is found by id on the next line.
            inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.download_containerRelativeLayout), true);
            mSpinningProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            // Brought to front so it draws above any screen already added to the RelativeLayout.
            mSpinningProgressBar.bringToFront();
            mSpinningProgressBar.show();
        }
    }

    public void hideIndeterminateSpinner() {
        if ((mSpinningProgressBar != null) && (getView() != null)) {
            mSpinningProgressBar.hide();
            ViewGroup group = (ViewGroup) getView().findViewById(R.id.download_containerRelativeLayout);
            group.removeView(mSpinningProgressBar);
            // Clearing the field lets the next showIndeterminateSpinner inflate a fresh spinner.
            mSpinningProgressBar = null;
        }
    }

    @Override
    public void showUIForFullDownload(ArrayList<Product> products, final MediaAsset asset) {

        Bundle bundle = new Bundle();
        bundle.putString("asset", asset.getId());
        logEvent("DOWNLOAD_DIALOGUE_FULL_UI_SHOWN", bundle);

        isCompDownload = false;
        // The allowed-use screen and its download button read mDownloadAdapter, so this screen
        // must be shown before that one.
        mDownloadAdapter = new DownloadAdapter(asset, products,getContext());
        // Replaces the asset read from the arguments with the one the presenter supplies, so later
        // text and logged ids use it.
        mAsset = asset;
        hideIndeterminateSpinner();
        if(getView()!=null) {
            ListView listView = (ListView) getView().findViewById(R.id.downloadListView);
            // If the view is gone the adapter is still kept, but the OK button is never enabled.
            if (listView != null) {
                listView.setAdapter(mDownloadAdapter);
                Button okButton = (Button) mContainerView.findViewById(R.id.downloadOkButton);
                okButton.setEnabled(true);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The presenter receives the adapter so it can read the user's selection.
                        mPresenter.okButtonPressedOnFullDownloadUI(mDownloadAdapter,getContext());
                    }
                });
            }
        }
    }
    @Override
    public void showUIForAllowedUseOfDownload(){
        final ListView listView = (ListView) mContainerView.findViewById(R.id.downloadListView);
        final LinearLayout button_layout = (LinearLayout) mContainerView.findViewById(R.id.download_bottom_buttons_linearLayout);
        // Inflated on top of the list; the list and buttons are only hidden, not removed, so Back
        // can show them again.
        getActivity().getLayoutInflater().inflate(R.layout.allowed_use_view, mContainerView);
        listView.setVisibility(View.INVISIBLE);
        button_layout.setVisibility(View.INVISIBLE);
        mAllowedUseRelativeLayout = (RelativeLayout) mContainerView.findViewById(R.id.allowed_use_relativeLayout);

        TextView howTo = (TextView) mContainerView.findViewById(R.id.allowed_use_how_can_i_use_it_textView);
        TextView releaseInfo = (TextView) mContainerView.findViewById(R.id.release_info_textView);
        TextView usageRestrictions = (TextView) mContainerView.findViewById(R.id.usage_restrictions_textView);
        howTo.setText(stripPipeCharacter(mAsset.getAllowedUse().getHowCanIUseIt()));
        releaseInfo.setText(stripPipeCharacter(mAsset.getAllowedUse().getReleaseInfo()));
        String restrictions = null;
        // Any exception here, such as the NullPointerException that stripPipeCharacter throws on
        // null restrictions, leaves restrictions null so the none string is shown instead.
        try {
            restrictions = stripPipeCharacter(mAsset.getAllowedUse().getUsageRestrictions());
        }
        catch (Exception e){
            //Ignore error here, will handle it in following lines
        }

        if (restrictions == null){
            restrictions = getString(R.string.none);
        }
        usageRestrictions.setText(restrictions);
        Button downloadButton = (Button) mContainerView.findViewById(R.id.download_finalDownload_Button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is built from the adapter's current selection; the allowed-use
                // screen is then hidden and the spinner stays up until the presenter calls the
                // next screen.
                mPresenter.requestFullDownload(mDownloadAdapter.getDownloadRequest(getContext(),mPresenter));
                mAllowedUseRelativeLayout.setVisibility(View.INVISIBLE);
                showIndeterminateSpinner();
            }
        });
        Button backButton = (Button) mContainerView.findViewById(R.id.download_back_Button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the allowed-use layout entirely, so opening it again inflates a new
                // copy.
                mContainerView.removeView(mAllowedUseRelativeLayout);
                listView.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);
            }
        });
        // An eps selection shows both warning views; any other file type hides them.
        if (mDownloadAdapter.getSelectedFileType().equals("eps")){
            ((TextView)mAllowedUseRelativeLayout.findViewById(R.id.eps_warning_textView)).setVisibility(View.VISIBLE);
            ((TextView)mAllowedUseRelativeLayout.findViewById(R.id.eps_warning_textView_header)).setVisibility(View.VISIBLE);
        }
        else {
            ((TextView)mAllowedUseRelativeLayout.findViewById(R.id.eps_warning_textView)).setVisibility(View.INVISIBLE);
            ((TextView)mAllowedUseRelativeLayout.findViewById(R.id.eps_warning_textView_header)).setVisibility(View.INVISIBLE);
        }
    }

    private String stripPipeCharacter(String inputValue){
        // Removes every pipe, e.g. "a|b|" becomes "ab"; a null input throws a
        // NullPointerException.
        return inputValue.replace("|", "");
    }


    @Override
    public Context getContextForPresenter(){
        return getContext();
    }

    @Override
    public void downloadFinished() {

        Bundle bundle = new Bundle();
        if (mAsset != null) bundle.putString("asset", mAsset.getId());
        // The event name depends on whether the full-download screen was shown earlier.
        if (isCompDownload) {
            logEvent("COMP_DOWNLOAD_FINISHED_SUCCESSFULLY", bundle);
        } else {
            logEvent("FULL_DOWNLOAD_FINISHED_SUCCESSFULLY", bundle);
        }


        // These views come from download_progress_view, so prepareUIForFileDownload must have run
        // before this.
        final TextView textView = (TextView) mContainerView.findViewById(R.id.download_status_textView);
        textView.setText(this.getResources().getString((R.string.download_success)));
        // The progress screen's cancel button is relabelled OK and rewired to close the dialog
        // instead of cancelling.
        Button cancelButton = (Button) mContainerView.findViewById(R.id.download_progress_button);
        cancelButton.setText(mContainerView.getResources().getString((R.string.ok)));
        ProgressBar progressBar = (ProgressBar) mContainerView.findViewById(R.id.download_progressBar);
        progressBar.setVisibility(View.GONE);
        ImageView imageView = (ImageView) mContainerView.findViewById(R.id.download_success_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_success));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.dismiss();
                DownloadFragment.this.dismiss();
            }
        });
        // Set the layout rule on the textView so that it appears below the image view
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        relativeParams.addRule(RelativeLayout.BELOW,R.id.download_success_icon);
    }
    @Override
    public void showDownloadProgress(int progress){
        // Progress reports that arrive before prepareUIForFileDownload sets the bar are dropped.
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setProgress(progress);
        }
    }
    @Override
    public void prepareUIForFileDownload(){
        hideIndeterminateSpinner();
        getActivity().getLayoutInflater().inflate(R.layout.download_progress_view, mContainerView);
        mDownloadProgressBar = (ProgressBar) mContainerView.findViewById(R.id.download_progressBar);
        // Determinate with a maximum of 100, so progress values are read as percent, e.g. 25 fills
        // a quarter of the bar.
        mDownloadProgressBar.setIndeterminate(false);
        mDownloadProgressBar.setMax(100);
        Button cancelButton = (Button) mContainerView.findViewById(R.id.download_progress_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling tells the presenter, then turns the same screen into a cancelled
                // state whose OK button closes the dialog.
                mPresenter.cancelDownloadPressed();
                mDownloadProgressBar.setVisibility(View.INVISIBLE);
                final TextView textView = (TextView) mContainerView.findViewById(R.id.download_status_textView);
                textView.setText(DownloadFragment.this.getResources().getString((R.string.download_cancelled)));
                Button cancelButton = (Button) mContainerView.findViewById(R.id.download_progress_button);
                cancelButton.setText(mContainerView.getResources().getString((R.string.ok)));
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.dismiss();
                        DownloadFragment.this.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void showRequestFailureView(){
        hideIndeterminateSpinner();
        // The error layout is inflated over whatever is in the container and is removed again only
        // by Retry.
        getActivity().getLayoutInflater().inflate(R.layout.could_not_complete_request, mContainerView);
        final RelativeLayout errorLayout = (RelativeLayout) mContainerView.findViewById(R.id.could_not_complete_relativeLayout);
        final Button retryButton = (Button) mContainerView.findViewById(R.id.could_not_complete_retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIndeterminateSpinner();
                mContainerView.removeView(errorLayout);
                // Retry repeats the start call with the token read afresh, so a login made
                // meanwhile is used.
                mPresenter.onViewCreated(LoginStorageUtils.getToken(getContext()));            }
        });
    }

    @Override
    public void showDownloadErrorUI(String errorMessage) {

        Bundle bundle = new Bundle();

        if (mAsset != null) bundle.putString("asset", mAsset.getId());
        bundle.putString("error", errorMessage);
        logEvent("DOWNLOAD_FAILED", bundle);

        TextView textView = (TextView) mContainerView.findViewById(R.id.download_status_textView);
        // Null-checked because this can run before the progress view was inflated; a null message
        // falls back to the generic could-not-complete text.
        if (textView != null) {
            textView.setText((errorMessage != null) ? errorMessage : this.getResources().getString((R.string.download_could_not_complete)));
        }
        Button okButton = (Button) mContainerView.findViewById(R.id.download_progress_button);
        if (okButton != null) {
            okButton.setText(this.getResources().getString(R.string.ok));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.dismiss();
                    DownloadFragment.this.dismiss();
                }
            });
        }
        // Stays null if the progress view was never shown.
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public  void showUIForFreeCompDownload(){
        Bundle bundle = new Bundle();
        if (mAsset != null) bundle.putString( "asset" ,mAsset.getId());
        logEvent("DOWNLOAD_DIALOGUE_COMP_UI_SHOWN", bundle);
        hideIndeterminateSpinner();
        final ListView listView = (ListView) mContainerView.findViewById(R.id.downloadListView);
        listView.setVisibility(View.INVISIBLE);
        final LinearLayout button_layout = (LinearLayout) mContainerView.findViewById(R.id.download_bottom_buttons_linearLayout);
        button_layout.setVisibility(View.INVISIBLE);
        getActivity().getLayoutInflater().inflate(R.layout.download_comp_view, mContainerView);
        TextView textView = (TextView) mContainerView.findViewById(R.id.txt_login_to_download_more);
        // The prompt is shown only to logged-in users; otherwise the text is emptied.
        textView.setText(LoginStorageUtils.isLoggedIn(getContext()) ? getResources().getString(R.string.logged_in_to_download_more) : "");
        final CheckBox checkBox = (CheckBox) mContainerView.findViewById(R.id.compDownload_checkBox);
        // Starts checked, and the listener re-checks it on every change, so the user cannot clear
        // it.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setChecked(true);
            }
        });
        WebView webView = (WebView) mContainerView.findViewById(R.id.legal_webview);
        webView.setVisibility(View.VISIBLE);


        String url ="http://www.istockphoto.com/US/legal/license-agreement";
        WebSettings settings = webView.getSettings();
        // JavaScript is off, and setting a plain WebViewClient keeps link navigation inside this
        // WebView rather than handing it to another app.
        settings.setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        Button acceptButton = (Button) mContainerView.findViewById(R.id.download_comp_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                LinearLayout buttonLayout = (LinearLayout) mContainerView.findViewById(R.id.download_comp_buttons_linearLayout);
                buttonLayout.setVisibility(View.INVISIBLE);
                LinearLayout linearLayout = (LinearLayout) mContainerView.findViewById(R.id.downloadComp_linearLayout);
                linearLayout.setVisibility(View.INVISIBLE);
                // The comp buttons and panel are hidden before the presenter starts the comp
                // download, so they cannot be pressed twice.
                mPresenter.downloadComp();
            }
        });
        Button cancelButton = (Button) mContainerView.findViewById(R.id.download_comp_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mPresenter.dismiss();
                DownloadFragment.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss(){
        // Every close button in this class ends here, so the listener is notified before the
        // dialog goes away.
        if (mDialogListener != null){
            mDialogListener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * A WebViewClient that allows only one URL: any other link is swallowed because
     * shouldOverrideUrlLoading returns true without loading it.
     */
    public class GettyWebViewClient extends  WebViewClient{
        String url;
        public GettyWebViewClient(String url){
            this.url = url;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String nurl) {
            if(nurl.equals(url)){
                view.loadUrl(nurl);
            }
            // Returning true tells the WebView not to load the URL itself; only the matching URL
            // is loaded, explicitly on the line above.
            return true;
        }

    }
}
