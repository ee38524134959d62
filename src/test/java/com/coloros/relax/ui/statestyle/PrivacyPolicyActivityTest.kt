/*
 * Robolectric test that opens the privacy policy screen in a plain Application. It checks that the
 * text includes the second policy part, that no raw string-resource reference is left in it, and
 * that the action bar title matches its string resource.
 */
package com.coloros.relax.ui.statestyle

import android.app.Application
import android.widget.TextView
import com.coloros.relax.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPolicyActivityTest {

    @Test
    fun showsThePolicyWithItsPlaceholdersFilled() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(R.id.statement_text).text.toString()
        assertTrue(text.contains(activity.getString(R.string.privacy_policy_part_2)))
        assertFalse(text.contains("@string/"))
        assertTrue(activity.supportActionBar!!.title == activity.getString(R.string.oppo_new_secret_1))
    }
}
