/*
 * Robolectric tests of the full statement dialog. Each test clears stored consent, shows a new
 * dialog from the factory in a bare activity and idles the main looper. It then drives the
 * dialog's buttons, back key or inline links. Finally it checks stored consent, the
 * activity-scoped view model, whether the fragment is still added and whether the activity is
 * finishing.
 */
package com.coloros.relax.ui.statestyle

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.coloros.relax.R
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.viewmodel.RelaxViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullStatementStateDialogFragmentTest {

    /**
     * Runs every task queued on the paused main looper, so fragment transactions and the dialog
     * show take effect before the next line reads a view.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Shows the statement as MainActivity does: from the factory, with a link listener, in a plain activity. */
    private fun showStatement(links: MutableList<String>): Pair<AppCompatActivity, FullStatementStateDialogFragment> {
        // Consent lives in a shared singleton that outlives each show, so it is reset first;
        // otherwise a consent stored by an earlier show would make the isAgreeStatement assertions
        // meaningless.
        SettingsStore.instance.setAgreeStatement(false)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = FullStatementStateDialogFactory.createFragment()
        // Each callback only appends a label, so the link test can read back which callback each
        // span reached and in what order.
        fragment.setListener(object : ButtonActionListener {
            override fun onExit() {
                links.add("user agreement")
            }

            override fun onConfirm() {
                links.add("privacy policy")
            }
        })
        fragment.show(activity.supportFragmentManager, "StatementDialogFragment")
        idle()
        // The cast throws if the factory returns any other fragment type; the tests need this type
        // for getStatement.
        return activity to fragment as FullStatementStateDialogFragment
    }

    @Test
    fun agreeStoresConsentAndEnablesTheApp() {
        val (activity, fragment) = showStatement(mutableListOf())
        // getStatement returns the view that holds the title, the buttons and the statement text;
        // every later lookup finds a child of it by id.
        val statement = FullStatementStateDialogFragment.getStatement(fragment)
        assertTrue(fragment.dialog!!.isShowing)
        assertEquals(activity.getString(R.string.statement_title), statement.findViewById<TextView>(R.id.txt_title).text.toString())

        statement.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        assertTrue(SettingsStore.instance.isAgreeStatement())
        // Confirm must also set enabled on the view model scoped to this activity, and remove the
        // fragment without finishing the activity.
        assertEquals(true, ViewModelProvider(activity).get(RelaxViewModel::class.java).enabled.value)
        assertFalse(fragment.isAdded)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun quitAndBackCloseTheAppWithoutConsent() {
        val (activity, fragment) = showStatement(mutableListOf())
        // Exit finishes the activity at once, with no idle needed, and leaves consent false.
        FullStatementStateDialogFragment.getStatement(fragment).findViewById<View>(R.id.txt_exit).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(SettingsStore.instance.isAgreeStatement())

        // A second activity and dialog are shown for the back key, because the first activity is
        // already finishing.
        val (other, second) = showStatement(mutableListOf())
        second.dialog!!.onBackPressed()
        assertTrue(other.isFinishing)
        // Back finishes the activity but leaves the dialog showing.
        assertTrue(second.dialog!!.isShowing)
        assertFalse(SettingsStore.instance.isAgreeStatement())
    }

    @Test
    fun theLinksOpenThePrivacyPolicyAndTheUserAgreement() {
        val links = mutableListOf<String>()
        val (activity, fragment) = showStatement(links)
        val text = FullStatementStateDialogFragment.getStatement(fragment).appStatement.text as Spanned
        // getSpans gives no defined order, so the spans are sorted by start offset; spans[0] is
        // then the first link in the text, checked to cover the privacy text.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(activity.getString(R.string.relax_privacy_detail),
            text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString())
        spans.forEach { it.onClick(activity.window.decorView) }
        // A second tap on the privacy link within two seconds is ignored; the agreement link has no guard.
        spans.forEach { it.onClick(activity.window.decorView) }
        // First pass: the privacy link reaches onConfirm and the agreement link reaches onExit.
        // Second pass: only the agreement link adds a label. That gives three entries.
        assertEquals(listOf("privacy policy", "user agreement", "user agreement"), links)
    }
}
