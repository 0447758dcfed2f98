/*
 * Runs an OAuth token sign-in inside a WebView. It loads the sign-in host's authorize URL with
 * response_type=token, the client id and a redirect URI on redirectUriHost, and sends the device
 * language as Accept-Language. The WebViewClient checks each navigation: URLs outside the
 * whitelist are logged and blocked. On allowed URLs it looks for a token; when one is found it
 * saves the token, posts a SignInResponseEvent, clears WebView cookies and finishes. An
 * SSL_INVALID error opens a dialog that offers either a store update or a cancel that signs the
 * user out.
 */
package com.cydedex.istock.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.androidconnect.utilities.OAuthUrlParserUtility;
import com.cydedex.istock.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LoginRegisterWebViewActivity extends IStockActivity {

    /**
     * Used twice: inside the redirect_uri of the authorize URL, and as the host that
     * parseTokenFromUrl looks for when extracting the token.
     */
    final String redirectUriHost = "app-redirect.example";
    final String clientId = "YOUR_CLIENT_ID";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Exactly one of these two flags is set by checkForWebViewAndChromeVersions, which runs before
     * loadUrl so the flag is ready for any SSL error callback.
     */
    boolean mustUpdateWebView = false;
    boolean mustUpdateChrome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_web_view);

        WebView webview = (WebView) findViewById(R.id.webview_signin);
        webview.getSettings().setJavaScriptEnabled(true);

        // Forget any previously stored SSL decisions for this WebView.
        webview.clearSslPreferences();

        webview.setWebViewClient(new WebViewClient() {

                 @Override
                 public boolean shouldOverrideUrlLoading(WebView view, String url) {

                     // Returning true tells the WebView not to load the URL. That is the result
                     // for URLs that fail the whitelist check.
                     boolean result = true;

                     if (!OAuthUrlParserUtility.checkUrlAgainstWhiteList(url)) {
                         mFirebaseAnalytics.logEvent("SIGN_IN_UNEXPECTED_URL", new Bundle());
                     } else {
                         // Yields null for navigations that carry no token, and those URLs are
                         // then simply loaded.
                         String token = OAuthUrlParserUtility.parseTokenFromUrl(url, redirectUriHost);

                         if (token != null)
                         {
                             // The same token string is passed as both arguments.
                             LoginStorageUtils.saveLogin(getApplicationContext(), token, token);
                             EventBus.getDefault().post(new SignInResponseEvent(true, 200, ""));
                             mFirebaseAnalytics.logEvent("SIGN_IN_SUCCESS", new Bundle());

                             CookieManager cookieManager = CookieManager.getInstance();

                             // removeAllCookie is the pre-Lollipop call and removeAllCookies(null)
                             // the API 21+ one. Either way, the next WebView page starts without
                             // the cookies from this sign-in.
                             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                 cookieManager.removeAllCookie();
                             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                 cookieManager.removeAllCookies(null);

                             finish();
                         }
                         // The default returns false, so the WebView loads allowed URLs itself,
                         // including the token URL after finish has been requested.
                         result = super.shouldOverrideUrlLoading(view, url);
                     }

                     return result;
                 }

                 @Override
                 public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                     mFirebaseAnalytics.logEvent("SIGN_IN_SSL_ERROR", new Bundle());
                     // Only SSL_INVALID opens the update dialog; every other primary error is just
                     // logged.
                     if (error.getPrimaryError() == SslError.SSL_INVALID) {
                         showSslDialogWithPlayStoreLink();
                     }
                     // WebViewClient's default handling cancels the load, so the page does not
                     // continue past the SSL error.
                     super.onReceivedSslError(view, handler, error);
                 }
             }

        );
        String signInDomain = getString(R.string.sign_in_host);
        checkForWebViewAndChromeVersions();
        String url = signInDomain.concat("/oauth2/auth/?response_type=token&client_id=").concat(clientId).concat("&redirect_uri=").concat("https://").concat(redirectUriHost);
        HashMap<String, String> headers = new HashMap<>();
        String locale = Locale.getDefault().getLanguage();
        headers.put("Accept-Language", locale);
        webview.loadUrl(url, headers);

    }

    /**
     * Builds the update prompt. The message and store package follow mustUpdateChrome. Update
     * opens the store listing and finishes; cancel logs the user out, posts SignOutEvent and
     * finishes.
     */
    private void showSslDialogWithPlayStoreLink() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message;

        if (mustUpdateChrome) {
            message = getString(R.string.ssl_sign_in_error_chrome);
        } else {
            message = getString(R.string.ssl_sign_in_error_webview);
        }

        String appPackage = mustUpdateChrome ? "com.android.chrome" : "com.google.android.webview";
        // The language is appended to the package id, so the link becomes, for example,
        // "details?id=com.android.chrome&hl=en", asking the store for a listing in that language.
        final String appPackageName = appPackage.concat("&hl=").concat(Locale.getDefault().getLanguage());
        final Activity activity = this;

        builder.setTitle("").setMessage(message)
                .setPositiveButton(R.string.ssl_prompt_update, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market scheme needs a store app to handle it; when none does,
                            // ActivityNotFoundException triggers the https fallback to the same
                            // listing.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialog.dismiss();
                        finish();
                        mFirebaseAnalytics.logEvent("SIGN_IN_SSL_UPDATE_BTN_PRESSED", new Bundle());

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling clears the stored login and broadcasts a sign-out, so the
                        // rest of the app treats the user as signed out.
                        LoginStorageUtils.logOut(activity);
                        EventBus.getDefault().post(new SignOutEvent());
                        dialog.dismiss();
                        mFirebaseAnalytics.logEvent("SIGN_IN_SSL_CANCEL_BTN_PRESSED", new Bundle());
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void checkForWebViewAndChromeVersions() {

        // Below API 24 the prompt names the WebView package; from API 24 on it names Chrome.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mustUpdateWebView = true;
        } else {
            mustUpdateChrome = true;
        }
    }
}
