/*
 * Shows a privacy statement, loaded from an HTML asset, in a scrolling text view under a toolbar
 * with a back arrow. onCreate sets up the toolbar and layout and then calls showStatement. That
 * reads the asset line by line through readStatementHtml, where resolveStringPlaceholder can swap
 * text in a line for a string resource. The joined text is parsed as HTML, each link gets a
 * NoOpClickableSpan over it, and the result fills the text view with scaled line spacing.
 */
package com.coloros.relax.ui.statestyle

import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.coloros.basic.utils.LogUtils
import com.coloros.basic.utils.UiUtils
import com.coloros.relax.R
import com.garberex.appcompat.util.ParaSpacingHelper
import com.garberex.appcompat.widget.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern

class PrivacyPolicyActivity : AppCompatActivity() {
    companion object {
        private const val CONTENT_FILE_NAME = "secret_new_name.html"
        private const val TAG = "PrivacyPolicyActivity"
        private const val TEXTVIEW_LINEHEIGHT_SCALE = 1.04f
    }

    /**
     * Greedy, so a match runs from the first '@' in a line to the last digit in that line.
     */
    private val stringPattern: Pattern = Pattern.compile("@.*\\d")

    /**
     * Copies the text and lays a NoOpClickableSpan over each URLSpan's exact range with the same
     * flags; the URLSpans stay in place.
     */
    private fun replaceUrlSpans(sequence: Spanned): SpannableStringBuilder {
        val builder: SpannableStringBuilder = SpannableStringBuilder(sequence)

        val urls: Array<out URLSpan> = builder.getSpans(
            0,
            sequence.length,
            URLSpan::class.java
        )

        for (url: URLSpan in urls) {
            val tempClickableSpan = NoOpClickableSpan()

            val start = builder.getSpanStart(url)
            val end = builder.getSpanEnd(url)
            val flags = builder.getSpanFlags(url)

            builder.setSpan(tempClickableSpan, start, end, flags)
        }

        return builder
    }

    /**
     * Replaces a string resource placeholder in the line with the text of that resource.
     */
    private fun resolveStringPlaceholder(originString: String?): String? {
        if (originString == null) {
            return null
        }

        val matcher = stringPattern.matcher(originString)

        // Only one match per line is looked up.
        if (matcher.find()) {
            val templateStr = matcher.group()
            // Drops the first eight characters of the match and treats the rest as a string
            // resource name.
            val resFormatStr = templateStr.substring(8)
            val id = resources.getIdentifier(resFormatStr, "string", packageName)

            // getIdentifier returns 0 when no such string exists, so the line is kept unchanged.
            if (id == 0) {
                return originString
            }

            val resString = resources.getString(id)

            // replace swaps every occurrence of the matched text in the line.
            return originString.replace(templateStr, resString)
        }

        return originString
    }

    private fun showStatement() {
        val sbContent = readStatementHtml()
        val tempSourceStr = sbContent.toString()
        val sourcePendSpanned: CharSequence =
            Html.fromHtml(tempSourceStr)
        val spanned = replaceUrlSpans(sourcePendSpanned as Spanned)

        findViewById<TextView>(R.id.statement_text).apply {
            text = spanned
        }

        val statementTextView = findViewById<TextView>(R.id.statement_text)

        // Scale the line height of the statement text.
        val tempLineHeight: Float = statementTextView.lineHeight * TEXTVIEW_LINEHEIGHT_SCALE
        // For example, a line height of 50 px becomes 52.0 px.
        ParaSpacingHelper.applyParaSpacing(statementTextView, tempLineHeight)
    }

    /**
     * After an IOException it returns whatever was read so far, so a missing asset yields empty
     * content rather than an error.
     */
    private fun readStatementHtml(): StringBuffer {
        var br: BufferedReader? = null
        val sbContent = StringBuffer()
        try {
            br = BufferedReader(
                InputStreamReader(assets.open(CONTENT_FILE_NAME), "UTF-8")
            )
            while (true) {
                val line = br.readLine() ?: break
                val formatString = resolveStringPlaceholder(line)
                if (formatString != null) {
                    // Lines are joined without separators, so words split across lines run
                    // together.
                    sbContent.append(formatString)
                }
            }
        } catch (e: IOException) {
            LogUtils.e(TAG, "BufferedReader: ", e)
        } finally {
            try {
                br?.close()
            } catch (e: IOException) {
                LogUtils.e(TAG, "BufferedReader close: ", e)
            }
        }

        return sbContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy_layout)
        setSupportActionBar(findViewById<COUIToolbar>(R.id.setting_about_toolbar))
        supportActionBar?.setTitle(R.string.oppo_new_secret_1)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        UiUtils.applyWindowStyle(this, false)
        ViewCompat.setNestedScrollingEnabled(findViewById<ScrollView>(R.id.scroll_view), true)
        // post waits until after layout, when measuredHeight holds the app bar's real height; the
        // scroll view's top margin is set to it so content starts below the bar.
        findViewById<AppBarLayout>(R.id.appBarLayout).post {
            val height = findViewById<AppBarLayout>(R.id.appBarLayout).measuredHeight
            val layoutParams =
                RelativeLayout.LayoutParams(findViewById<ScrollView>(R.id.scroll_view).layoutParams)
            layoutParams.topMargin = height
            findViewById<ScrollView>(R.id.scroll_view).layoutParams = layoutParams
        }
        findViewById<COUIToolbar>(R.id.setting_about_toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.statement_text).run {
            isFocusable = true
            requestFocus()
        }

        showStatement()
    }
}
