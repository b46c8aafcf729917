/*
 * Shows the page from Utils.getPrivacyPolicyUrl() in a WebView with a progress bar. onCreate binds
 * the views, then loads the URL, applies the web settings and installs the clients, in that order,
 * and gives the action bar an up arrow. The WebViewClient keeps ordinary links inside the same
 * WebView and sends mailto links to an e-mail chooser, while the WebChromeClient drives the
 * progress bar. Back walks the WebView history before closing, and onDestroy destroys the WebView.
 */
package com.talletia.weather.settings;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.talletia.weather.R;
import com.talletia.weather.sdk.utils.CommonUtils;
import com.talletia.weather.ui.BaseActivity;
import com.talletia.weather.util.Utils;

import timber.log.Timber;

public class LicenseActivity extends BaseActivity {

    /**
     * Progress value at which the page counts as loaded and the bar is hidden.
     */
    public static final int MAX_PROGRESS = 100;
    private static final String TAG = "LicenceActivity";
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is true, finish() is requested, but the setup below still runs and the
        // activity closes after onCreate returns.
        if (CommonUtils.isInMonkey()) {
            Timber.i("  is monkey, no need test ");
            finish();
        }
        setContentView(R.layout.licenses);
        mProgressBar = findViewById(R.id.progress);
        mWebView = findViewById(R.id.webview);
        if (mWebView != null) {
            // Colour 0 is fully transparent, so the layout behind shows through while content
            // loads.
            mWebView.setBackgroundColor(0);
        }
        initWebView(this);
        initWebSettings();
        initWebViewClient();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The mask limits the change to the home-as-up flag and leaves the other display
            // options as they were.
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
    }

    /**
     * Starts loading as soon as the WebView exists; the settings and clients are applied by the
     * calls that follow it in onCreate.
     */
    private void initWebView(Context context) {
        String url = Utils.getPrivacyPolicyUrl();
        Timber.i("initWebView-url = " + url);
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    private void initWebSettings() {
        Timber.i("initWebSettings-begin");
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // JavaScript and DOM storage are on for the page, while file access is turned off.
            webSettings.setAllowFileAccess(false);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.supportMultipleWindows();
            webSettings.setSupportMultipleWindows(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setNeedInitialFocus(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // Fixes text zoom at 100 percent.
            webSettings.setTextZoom(100);
        }
        Timber.i("initWebSettings-end");
    }

    private void initWebViewClient() {
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Every path below either hands the link elsewhere or loads it here, and
                    // returns true, except when the mail launch fails.
                    String request_url = request.getUrl().toString();
                    Log.i(TAG, "shouldOverrideUrlLoading-request=" + request_url);
                    // Hand mailto links to an e-mail app
                    if (request_url.startsWith("mailto:")) {
                        try {
                            // The address, without any query part, is passed as the e-mail extra,
                            // which mail apps read as an array.
                            final String email = MailTo.parse(request_url).getTo();
                            Timber.d("email: %s", email);
                            // The full mailto URI is passed as well as the address extra, so a
                            // mail app can read any subject or body in it.
                            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(request_url));
                            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
                            startActivity(Intent.createChooser(mailIntent, getString(R.string.chooese_email)));
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "shouldOverrideUrlLoading,wechat-Exception:", e);
                            // On any parse or launch failure, false lets the WebView handle the
                            // link itself.
                            return false;
                        }
                    }
                    // Other links load in this same WebView, which builds the history that
                    // onBackPressed walks.
                    view.loadUrl(request_url);
                    return true;
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Below 100 the bar is shown with the current value; at 100 it is hidden.
                    if (newProgress == MAX_PROGRESS) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes one page back while the WebView has history, and closes the activity only
        // after that.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed before super.onDestroy(), while the activity is still being torn down.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity at once instead of stepping back through the page
        // history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
