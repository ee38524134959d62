/*
 * Shows one of three read-only pages, chosen by an integer intent extra: a privacy statement, a
 * user agreement or an open-source notice. The privacy statement comes from a bundled HTML asset
 * and is shown in a TextView. The user agreement loads from a remote config in a WebView and falls
 * back to a bundled page. The open-source notice loads from assets into a WebView. onCreate picks
 * the layout and the init path; the user agreement path asks for network consent when needed, then
 * watches the request manager's status to choose remote or bundled content. The WebView paths
 * share the webView field, which onDestroy releases, and the webErrorOccurred flag, which the
 * chrome clients read before hiding their loading masks.
 */
package com.coloros.relax.ui

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.basic.utils.SystemBarUtils
import com.coloros.relax.LocaleUtils
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.support.FileNameHolder
import com.coloros.relax.ui.agreement.UserAgreementConfigPreferenceUtil
import com.coloros.relax.ui.agreement.UserAgreementRequestManager
import com.garberex.appcompat.dialog.app.COUIAlertDialog
import com.garberex.appcompat.util.DarkModeUtil
import com.garberex.appcompat.util.ParaSpacingHelper
import com.garberex.appcompat.widget.COUILoadingView
import com.garberex.appcompat.widget.toolbar.COUIToolbar
import com.garberex.responsiveui.config.UIConfig
import com.google.android.material.appbar.AppBarLayout
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 隐私协议说明，用户协议，开源信息
 */
class SettingAboutContentActivity : AppCompatActivity() {
    /**
     * Toolbar minimum height used as top padding for the WebView containers; only initOpenSource
     * assigns it, so the user agreement containers get a top padding of 0.
     */
    private var toolbarMinHeight = 0
    /**
     * Most recently created WebView; each load path overwrites it, and releaseWebView tears down
     * only this one.
     */
    private var webView: WebView? = null
    /**
     * Greedy match from the first '@' to the last digit on a line, used to find string resource
     * references in the statement HTML.
     */
    private val stringRefPattern = Pattern.compile("@.*\\d")
    /**
     * Click span whose tap does nothing.
     */
    private class EmptyClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Do nothing.
        }
    }

    /**
     * Copies the text and lays an EmptyClickSpan over the exact range of each URLSpan, with the
     * same flags, so every link position carries a no-op click span; this loop does not remove the
     * URLSpans themselves.
     */
    private fun replaceUrlSpans(source: Spanned): SpannableStringBuilder {
        //替换所有的超链接
        val result = SpannableStringBuilder(source)
        val urlSpans = result.getSpans(0, source.length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = result.getSpanStart(span)
            val end = result.getSpanEnd(span)
            val flags = result.getSpanFlags(span)
            val newSpan = EmptyClickSpan()
            result.setSpan(newSpan, start, end, flags)
        }
        return result
    }

    private fun resolveStringRefs(str: String?): String? {
        if (str == null) {
            return null
        }
        val matcher = stringRefPattern.matcher(str)
        if (matcher.find()) {
            val strRef = matcher.group()
            val strRefName = strRef.substring(8/*"@string/".length*/)
            val strId = resources.getIdentifier(strRefName, "string", packageName)
            if (strId == 0) {
                return str
            }
            return str.replace(strRef, resources.getString(strId))
        }
        return str
    }

    private fun setupUserAgreement(isAllowUseNetwork: Boolean) {
        // Shared manager instance; releaseWebView clears it again.
        val mManager = UserAgreementRequestManager.getInstance(this)
        setupToolbar()
        supportActionBar?.setTitle(R.string.setting_about_user_agreement)
        ViewCompat.setNestedScrollingEnabled(findViewById(ResourceIds.ViewIds.scroll_view),true)
        // Posting waits until after layout, when the app bar's measured height is known. For
        // example, a 168px app bar gives the scroll view a 168px top margin so it starts below the
        // bar. The existing scroll view params are copied, so their other values are kept.
        findViewById<AppBarLayout>(ResourceIds.ViewIds.appBarLayout).post {
            val appBarLayout: AppBarLayout = findViewById(ResourceIds.ViewIds.appBarLayout)
            val appBarLayoutHeight = appBarLayout.measuredHeight
            val layoutParams: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                    findViewById<ScrollView>(ResourceIds.ViewIds.scroll_view).layoutParams
                )
            layoutParams.topMargin = appBarLayoutHeight
            findViewById<ScrollView>(ResourceIds.ViewIds.scroll_view).layoutParams = layoutParams
        }
        // With consent, the spinner shows and the request starts at once. Without it, a
        // non-cancelable dialog forces a choice: agreeing saves consent before refreshing, and
        // declining closes the screen.
        if (isAllowUseNetwork) {
            findViewById<COUILoadingView>(ResourceIds.ViewIds.loading_view).visibility =
                View.VISIBLE
            mManager.refresh()
        } else {
            COUIAlertDialog.Builder(this)
                .setTitle(R.string.user_agreement_alert_dialog_title)
                .setPositiveButton(R.string.agree) { dialog: DialogInterface?, which: Int ->
                    findViewById<COUILoadingView>(ResourceIds.ViewIds.loading_view).visibility =
                        View.VISIBLE
                    SettingsStore.instance.setAllowUseNetwork(true)
                    mManager.refresh()
                }
                .setNegativeButton(R.string.user_agreement_alert_dialog_negativeButton) { dialog: DialogInterface?, which: Int ->
                    finish()
                }.setCancelable(false).create().show()
        }
        // Observed with this activity as owner. SUCCESS loads the stored remote config and ERROR
        // falls back to the bundled page; any other status changes nothing, so the spinner stays.
        mManager.statusLiveData.observe(this) { resultStatus: ResultStatus ->
            if (resultStatus == ResultStatus.SUCCESS) {
                RelaxLogger
                    .debug(TAG, "getRequestUserAgreementStatus SUCCESS")
                loadUserAgreementContent()
            } else if (resultStatus == ResultStatus.ERROR) {
                RelaxLogger.debug(TAG, "getRequestUserAgreementStatus ERROR")
                loadDefaultUserAgreement(false)
            }
        }
    }

    /**
     * Set once the main-frame remote load fails; both chrome clients check it before hiding their
     * masks.
     */
    private var webErrorOccurred = false
    /**
     * Hides the spinner and mask one second after a page reaches 100% progress, unless an error
     * was recorded and the page is not a bundled asset. This keeps the mask over a failed remote
     * page but still clears it for the fallback page.
     */
    private val clientUserAgreement = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100 && (!webErrorOccurred ||
                    view.url?.startsWith("file:///android_asset/") == true)) {
                // Runs in the lifecycle scope, so the delayed UI change is cancelled if the
                // activity is destroyed first.
                lifecycleScope.launch {
                    delay(1000)
                    findViewById<COUILoadingView>(ResourceIds.ViewIds.loading_view).visibility = View.GONE
                    findViewById<FrameLayout>(ResourceIds.ViewIds.user_agreement_mask_layout).visibility =
                        View.INVISIBLE
                }
            }
        }
    }

    /**
     * isAdded true means a WebView already sits in the container (from loadUserAgreementContent)
     * and is reused; false builds one with the same settings and chrome client. The bundled page
     * depends on language: "zh-CN" gets one file and every other language gets the other.
     */
    private fun loadDefaultUserAgreement(isAdded: Boolean) {
        RelaxLogger
            .debug(TAG, "load default layout for user agreement. isAdded: $isAdded")
        if (!isAdded) {
            val webView = WebView(this)
            this.webView = webView
            findViewById<FrameLayout>(ResourceIds.ViewIds.user_agreement_container)
                .setPadding(0, toolbarMinHeight, 0, 0)
            findViewById<FrameLayout>(ResourceIds.ViewIds.user_agreement_container)
                .addView(webView, ViewGroup.LayoutParams(-1, -1))
            val settings = webView.settings
            // File and content access off, JavaScript off, zoom by gesture without on-screen
            // controls.
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.useWideViewPort = true
            settings.javaScriptEnabled = false
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.setSupportZoom(true)

            webView.webChromeClient = this.clientUserAgreement
        }
        val DEFAULT_HTML_PATH: String
        if (LocaleUtils.getLanguageName(this) == "zh-CN") {
            DEFAULT_HTML_PATH = "user_agreement/userAgreement.html"
        } else {
            DEFAULT_HTML_PATH = "user_agreement/exp.userAgreement.html"
        }
        // If isAdded is true while webView is still null, the ?. skips the load and nothing is
        // shown.
        this.webView?.loadUrl("file:///android_asset/$DEFAULT_HTML_PATH")
    }

    /**
     * Installs the toolbar as the action bar with an up arrow that finishes the activity, then
     * sets up the system bars.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<COUIToolbar?>(ResourceIds.ViewIds.setting_about_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<COUIToolbar>(ResourceIds.ViewIds.setting_about_toolbar).setNavigationOnClickListener { v: View? -> finish() }
        SystemBarUtils.setupSystemBars(this, lightNavigationBar = false)
    }

    /**
     * Null means no stored config, so the bundled page is used. Otherwise the URL is fileHost
     * followed directly by filePath, with no separator added.
     */
    private fun loadUserAgreementContent() {
        val obj = UserAgreementConfigPreferenceUtil.loadUserAgreement()
        if (obj == null) {
            RelaxLogger.error(TAG, "read user agreement data is null")
            loadDefaultUserAgreement(false)
        } else {
            val url = obj.fileHost + obj.filePath
            val webView = WebView(this)
            this.webView = webView
            findViewById<FrameLayout>(ResourceIds.ViewIds.user_agreement_container)
                .setPadding(0, toolbarMinHeight, 0, 0)
            findViewById<FrameLayout>(ResourceIds.ViewIds.user_agreement_container)
                .addView(webView, ViewGroup.LayoutParams(-1, -1))
            val settings = webView.settings
            settings.allowContentAccess = false
            settings.allowFileAccess = false
            settings.useWideViewPort = true
            settings.javaScriptEnabled = false
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.setSupportZoom(true)

            webView.loadUrl(url)
            webView.webChromeClient = this.clientUserAgreement
            // Acts only on the first main-frame error, so a failed subresource does not switch
            // pages, and the fallback loads once into the same WebView.
            webView.webViewClient = object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    if (request != null && request.isForMainFrame && !webErrorOccurred) {
                        RelaxLogger.debug(TAG, "WebView onReceivedError")
                        // Setting this before the fallback load stops the failed page from hiding
                        // the mask; the bundled page hides it once it has loaded.
                        webErrorOccurred = true
                        loadDefaultUserAgreement(true)
                    }
                }
            }
        }
    }

    /**
     * Applies the same app bar offset as the user agreement screen, then focuses the statement
     * text and fills it.
     */
    private fun initPrivacyPolicy() {
        setupToolbar()
        supportActionBar?.setTitle(R.string.relax_privacy_detail)
        ViewCompat.setNestedScrollingEnabled(findViewById(ResourceIds.ViewIds.scroll_view),true)
        findViewById<AppBarLayout>(ResourceIds.ViewIds.appBarLayout).post {
            val appBarLayout: AppBarLayout = findViewById(ResourceIds.ViewIds.appBarLayout)
            val appBarLayoutHeight = appBarLayout.measuredHeight
            val layoutParams: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                    findViewById<ScrollView>(ResourceIds.ViewIds.scroll_view).layoutParams
                )
            layoutParams.topMargin = appBarLayoutHeight
            findViewById<ScrollView>(ResourceIds.ViewIds.scroll_view).layoutParams = layoutParams
        }
        findViewById<TextView>(ResourceIds.ViewIds.statement_text).setFocusable(true)
        findViewById<TextView>(ResourceIds.ViewIds.statement_text).requestFocus()
        setupStatementText()
    }

    /**
     * Records the toolbar's minimum height before loadOpenSourceNotice uses it as the container's
     * top padding; reversing these calls would leave that padding at 0.
     */
    private fun initOpenSource() {
        setupToolbar()
        supportActionBar?.setTitle(R.string.setting_about_open_source)
        findViewById<COUIToolbar>(ResourceIds.ViewIds.setting_about_toolbar).let {
            toolbarMinHeight = it.minimumHeight
        }
        loadOpenSourceNotice()
    }

    /**
     * Hides the open-source mask 300 ms after a full load while the error flag is unset; this path
     * attaches no WebViewClient, so nothing in this class sets the flag during it.
     */
    private val clientOpenSourceNotice = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100 && !webErrorOccurred) {
                lifecycleScope.launch {
                    delay(300)
                    findViewById<FrameLayout>(ResourceIds.ViewIds.open_source_mask_layout)
                        .visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Night mode gives the WebView a black background.
     */
    private fun loadOpenSourceNotice() {
        val webView = WebView(this)
        this.webView = webView
        if (DarkModeUtil.isNightMode(this)) {
            webView.setBackgroundColor(Color.BLACK)
        }
        // Falls back to the bundled "notice_source/notice.html" when FileNameHolder returns null.
        val openSourceNoticeName = FileNameHolder.getFileName() ?: "notice_source/notice.html"

        findViewById<FrameLayout>(ResourceIds.ViewIds.container).setPadding(0, toolbarMinHeight, 0, 0)
        findViewById<FrameLayout>(ResourceIds.ViewIds.container)
            .addView(webView, ViewGroup.LayoutParams(-1, -1))
        val settings: WebSettings = webView.settings
        settings.allowContentAccess = false
        settings.allowFileAccess = false
        settings.useWideViewPort = true
        settings.javaScriptEnabled = false
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.setSupportZoom(true)
        webView.setWebChromeClient(this.clientOpenSourceNotice)
        webView.loadUrl("file:///android_asset/$openSourceNoticeName")
    }

    /**
     * Parses the assembled HTML, adds the no-op click spans and sets paragraph spacing to 1.04
     * times the line height; for example, 50px lines give 52px.
     */
    private fun setupStatementText() {
        val statementHtml = readStatementHtml().toString()
        val text = Html.fromHtml(statementHtml)
        findViewById<TextView>(ResourceIds.ViewIds.statement_text).text = replaceUrlSpans(text)
        val paraSpacing = findViewById<TextView>(ResourceIds.ViewIds.statement_text).lineHeight * 1.04F
        ParaSpacingHelper.applyParaSpacing(findViewById<TextView>(ResourceIds.ViewIds.statement_text), paraSpacing)
    }

    /**
     * Lines are appended without newlines, so the HTML becomes one joined string. On an
     * IOException the text read so far is returned, possibly empty, and the reader is closed in
     * finally either way.
     */
    private fun readStatementHtml(): StringBuffer {
        var bReader: BufferedReader? = null
        val result = StringBuffer()
        try {
            bReader = BufferedReader(
                InputStreamReader(
                    assets.open("secret_new_name.html"),
                    "UTF-8"
                )
            )
            var line: String?
            while (bReader.readLine().also { line = it } != null) {
                line = resolveStringRefs(line)
                if (line != null) {
                    result.append(line)
                }
            }
        } catch (e: IOException) {
            RelaxLogger.error(TAG, "BufferedReader: ", e)
        } finally {
            try {
                bReader?.close()
            } catch (ex: IOException) {
                RelaxLogger.error(TAG, "BufferedReader close: ", ex)
            }
        }
        return result
    }

    /**
     * Detaches the WebView from its parent, then stops, clears and destroys it. The field is then
     * set to null and the shared request manager instance is cleared.
     */
    private fun releaseWebView() {
        webView?.let { webView ->
            val parent: ViewParent? = webView.parent
            if (parent != null) {
                val viewGroup = parent as ViewGroup
                viewGroup.removeView(webView)
            }
            webView.stopLoading()
            webView.clearHistory()
            webView.clearCache(true)
            webView.removeAllViews()
            webView.destroy()
        }
        webView = null
        UserAgreementRequestManager.clearInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unfolded foldable leaves orientation free; any other screen is locked to portrait.
        if (ScreenStatusUtil.instance.isDisplayFold() &&
            ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // 0 is the privacy statement, and also the default when the extra is missing; 1 is the
        // user agreement and 2 the open-source notice. Any other value sets no content view.
        when (intent.getIntExtra(INTENT_TYPE_KEY, 0)) {
            0 -> {
                setContentView(R.layout.activity_privacy_policy_layout)
                initPrivacyPolicy()
            }
            1 -> {
                val isAllowUseNetwork = intent.getBooleanExtra(ALLOW_USE_NETWORK, false)
                setContentView(R.layout.activity_user_agreement_layout)
                var isAllowUseNetwork2 = isAllowUseNetwork
                // On a fresh start only the extra decides consent. After recreation, a stored
                // network or statement consent also counts, so the dialog is not shown again once
                // the user has agreed.
                if (savedInstanceState != null) {
                    isAllowUseNetwork2 = isAllowUseNetwork
                            || SettingsStore.instance.isAllowUseNetwork()
                            || SettingsStore.instance.isAgreeStatement()
                }
                setupUserAgreement(isAllowUseNetwork2)
            }
            2 -> {
                setContentView(R.layout.activity_open_source_layout)
                initOpenSource()
            }
        }
        // Status and navigation bars follow the theme: black in night mode, white otherwise.
        if (DarkModeUtil.isNightMode(this)) {
            window.statusBarColor = Color.BLACK
        } else {
            window.statusBarColor = Color.WHITE
        }
        SystemBarUtils.setNavigationBarColor(this, if (DarkModeUtil.isNightMode(this)) Color.BLACK else Color.WHITE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the WebView is torn down and its reference dropped as the
        // activity goes away.
        releaseWebView()
    }

    companion object {
        const val INTENT_TYPE_KEY: String = "intent_type"
        const val ALLOW_USE_NETWORK: String = "allow_use_network"
        private const val TAG = "SettingAboutContentActivity"
    }
}
