/*
 * Walks the user through a fixed chain before any page loads: permissions, then network consent,
 * then a connectivity check, then the cloud config that yields the hosts. Next, a background FAQ
 * check chooses the first URL, and the WebView is built on the UI thread. The loading and error
 * views are swapped along the way. Any failure along the chain ends on the error view, except a
 * declined consent, which closes the screen. onDestroy tears down the cloud control and the
 * WebView that earlier steps created.
 */
package com.customer.feedback.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.R;
import com.customer.feedback.sdk.config.UrlConfig;
import com.customer.feedback.sdk.log.LogUploader;
import com.customer.feedback.sdk.network.HttpClient;
import com.customer.feedback.sdk.parser.JsonParser;
import com.customer.feedback.sdk.request.CloudCtrl;
import com.customer.feedback.sdk.util.AppNameUtils;
import com.customer.feedback.sdk.util.BackgroundTasks;
import com.customer.feedback.sdk.util.LogUtil;
import com.customer.feedback.sdk.util.NetworkUtils;
import com.customer.feedback.sdk.util.PermissionUtils;
import com.customer.feedback.sdk.widget.FeedbackDialogFragment;

/**
 * The feedback screen: after the permission and network consent it asks the cloud config for the
 * feedback hosts (config "swithUrl"), checks whether the server has FAQs and shows the feedback web page. The page
 * hands the id of a sent feedback to uploadLog, which uploads the SDK's log for it.
 */
public class FeedbackActivity extends Activity {
    /**
     * Tag of this screen's LogUtil lines.
     */
    private static final String TAG = "FeedbackActivity";

    private PermissionUtils permissionUtils;
    private FrameLayout container;
    private View loadingView;
    private View errorView;
    private WebView webView;
    /**
     * Kept only so onDestroy can destroy the cloud control it started.
     */
    private CloudCtrl cloudCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        container = findViewById(R.id.container);
        loadingView = findViewById(R.id.rl_loading);
        errorView = findViewById(R.id.error_rl);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after setContentView, since it restyles views of that layout.
        if (AppNameUtils.isNightMode(this)) {
            applyNightMode();
        }
        // The callback fires only once every permission is granted, so the consent step never runs
        // earlier.
        permissionUtils = new PermissionUtils(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                checkNetworkAgree();
            }
        });
        permissionUtils.requestMissingPermissions();
    }

    private void applyNightMode() {
        findViewById(R.id.containerview).setBackgroundColor(getResources().getColor(R.color.feedback_night_bg_color));
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.drawable.fb_night_ic_back);
        ((ImageView) findViewById(R.id.iv_no_network)).setImageResource(R.drawable.fb_night_no_network);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(0xFFFFFFFF);
        ((TextView) findViewById(R.id.tv_error_header)).setTextColor(0xFFFFFFFF);
        ((TextView) findViewById(R.id.tv_hint)).setTextColor(getResources().getColor(R.color.feedback_night_hint_color));
        ((TextView) findViewById(R.id.tv_loading)).setTextColor(getResources().getColor(R.color.feedback_night_hint_color));
    }

    /** Nothing goes to the network before the user has agreed to it. */
    private void checkNetworkAgree() {
        if (FeedbackHelper.isNetworkUserAgree()) {
            loadFeedback();
            return;
        }
        // The dialog appears only while consent is missing. Accepting records it in
        // FeedbackHelper, so later openings in the same process skip the dialog. Declining closes
        // the screen without any network use.
        new FeedbackDialogFragment.Builder(this)
                .setTitleRes(R.string.feedback_app_name)
                .setMessageRes(R.string.user_network_remind_info)
                .setPositiveRes(R.string.color_runtime_sslverify_continue)
                .setNegativeRes(R.string.color_runtime_warning_dialog_cancel)
                .setPositiveListener(new FeedbackDialogFragment.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        FeedbackHelper.setNetworkUserAgree(true);
                        loadFeedback();
                    }
                })
                .setNegativeListener(new FeedbackDialogFragment.OnNegativeClickListener() {
                    @Override
                    public void onNegativeClick() {
                        finish();
                    }
                })
                .create()
                .show2(this, "networkRemindDIALOG");
    }

    private void loadFeedback() {
        // Without a connection the cloud config is never asked, and the error view is shown
        // instead.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showError();
            return;
        }
        showLoading();
        // A new CloudCtrl is built on each call, and its callback hands the two hosts to onHosts.
        cloudCtrl = new CloudCtrl(this);
        cloudCtrl.init(new CloudCtrl.CloudCtrlListener() {
            @Override
            public void setUrlContent(String serverUrl, String restUrl) {
                onHosts(serverUrl, restUrl);
            }
        });
    }

    /** Takes the hosts; the cloud config reports a failure as the text "null". */
    private void onHosts(String webHost, String apiHost) {
        // Both hosts must be present; if either is missing or "null", no page is loaded.
        if (webHost == null || "null".equals(webHost) || apiHost == null || "null".equals(apiHost)) {
            showError();
            return;
        }
        showLoading();
        // Set before the background task, because getFaqCheckUrl and the later page URLs are built
        // from these hosts.
        UrlConfig.setHosts(webHost, apiHost);
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread through BackgroundTasks, so the blocking HTTP request
                // does not stall the screen.
                String response = new HttpClient(FeedbackActivity.this).sendRequest(UrlConfig.getFaqCheckUrl());
                // With FAQs the page opens on its home; without, straight on the feedback form.
                final boolean hasFaq = JsonParser.parseBoolean(response).data;
                // The WebView may only be touched on the UI thread, so the result is posted back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openPage(hasFaq ? UrlConfig.getWebHost() : UrlConfig.getFeedbackUrl());
                    }
                });
            }
        });
    }

    private void openPage(String url) {
        // The screen may have closed while the FAQ request ran; building a WebView then would
        // attach it to a dead activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        LogUtil.d(TAG, "open " + url);
        // Only one WebView is created; later calls just load the new URL into it.
        if (webView != null) {
            webView.loadUrl(url);
            return;
        }
        webView = new WebView(this);
        // JavaScript must be on for the page to call the FeedbackJs bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches FeedbackJsInterface under the name "FeedbackJs".
        webView.addJavascriptInterface(new FeedbackJsInterface(), "FeedbackJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading view is hidden once a page finishes; the error view is not touched
                // here.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load with the certificate error is cancelled and the error view is shown;
                // the page never proceeds past it.
                handler.cancel();
                showError();
            }
        });
        container.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    private void showSslDialog(final SslErrorHandler handler) {
        new FeedbackDialogFragment.Builder(this)
                .setTitleRes(R.string.color_runtime_sslverify_title)
                .setMessageRes(R.string.color_runtime_sslverify_msg)
                .setPositiveRes(R.string.color_runtime_sslverify_continue)
                .setNegativeRes(R.string.color_runtime_sslverify_cancel)
                .setPositiveListener(new FeedbackDialogFragment.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        handler.proceed();
                    }
                })
                .setNegativeListener(new FeedbackDialogFragment.OnNegativeClickListener() {
                    @Override
                    public void onNegativeClick() {
                        handler.cancel();
                        finish();
                    }
                })
                .create()
                .show2(this, "sslVerifyDIALOG");
    }

    /**
     * The two states exclude each other: showing one always hides the other.
     */
    private void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils turns the result into the onPermissionsGranted callback once everything
        // is granted.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Back from the app's settings page: ask again for what is still missing.
            permissionUtils.requestMissingPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and closes the screen only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the screen closed before loadFeedback ran, such as on a declined consent.
        if (cloudCtrl != null) {
            cloudCtrl.destroyCloudControl();
        }
        if (webView != null) {
            // The WebView is detached from its container before destroy, and the field is nulled
            // so nothing else can use a destroyed view.
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** Called by the feedback page once a feedback is sent, with its reply JSON. */
    private class FeedbackJsInterface {
        @JavascriptInterface
        public void uploadLog(String data) {
            // An empty fid, meaning no id could be read from the reply, starts no upload. The
            // upload gets the application context, not this activity's.
            String fid = JsonParser.parseFid(data);
            if (!fid.isEmpty()) {
                new LogUploader(getApplicationContext()).startUpload(fid);
            }
        }
    }
}
