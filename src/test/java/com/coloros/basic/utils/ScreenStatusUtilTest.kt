/*
 * Checks ScreenStatusUtil.init against a context whose resources answer the framework's
 * config_lidControlsDisplayFold lookup with a chosen value. With the flag set and a smallest width
 * of 600dp, the status is UNFOLD. Without the flag, on the default configuration, the status is
 * FOLD. In both cases isDisplayFold follows the flag.
 */
package com.coloros.basic.utils

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.garberex.responsiveui.config.UIConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenStatusUtilTest {

    /** A context whose framework says whether the lid folds the display. */
    private fun deviceContext(base: Context, lidFolds: Boolean): Context {
        // Only the lid flag is faked; every other name and id goes to the real resources built
        // from the base context.
        val resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            // Matched on the name alone, whatever type and package the caller passes.
            override fun getIdentifier(name: String, defType: String, defPackage: String): Int =
                if (name == "config_lidControlsDisplayFold") LID_ID else super.getIdentifier(name, defType, defPackage)

            override fun getBoolean(id: Int): Boolean = if (id == LID_ID) lidFolds else super.getBoolean(id)
        }
        return object : ContextWrapper(base) {
            override fun getResources(): Resources = resources
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun foldableOpenedWide() {
        ScreenStatusUtil.instance.init(deviceContext(RuntimeEnvironment.getApplication(), true))
        assertTrue(ScreenStatusUtil.instance.isDisplayFold)
        assertEquals(UIConfig.Status.UNFOLD, ScreenStatusUtil.instance.screenStatus)
    }

    @Test
    fun phone() {
        ScreenStatusUtil.instance.init(deviceContext(RuntimeEnvironment.getApplication(), false))
        assertFalse(ScreenStatusUtil.instance.isDisplayFold)
        assertEquals(UIConfig.Status.FOLD, ScreenStatusUtil.instance.screenStatus)
    }

    private companion object {
        /**
         * Shared by getIdentifier and getBoolean, so a boolean read with the returned id gets
         * lidFolds.
         */
        const val LID_ID = 0x7f7f0001
    }
}
