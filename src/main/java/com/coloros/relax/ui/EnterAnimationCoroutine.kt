/*
 * Runs the entry animation one second after it is called: it switches to the main thread, chains
 * the menu fragment's animator before an animator of the relax layout, and starts the set. On the
 * first launch it uses the layout's first-enter animator and clears the first-enter flag, so later
 * launches take the regular enter animator.
 */
package com.coloros.relax.ui

import android.animation.AnimatorSet
import com.coloros.relax.ResourceIds
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.widget.RelaxBaseLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun enterAnimationCoroutine(animatorSet: AnimatorSet, activity: MainActivity) {
    delay(1000)
    withContext(Dispatchers.Main) {
        if (SettingsStore.instance.isFirstEnter()) {
            animatorSet.play(activity.getMenuFragment().getMenuAnimator()).before((activity.findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).firstEnterAnimator)
            SettingsStore.instance.setFirstEnter(false)
        } else {
            val menuAnimator = activity.getMenuFragment().getMenuAnimator()
            val videoThemeAnimator = (activity.findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).enterAnimator
            // On the regular path, if either animator is null, nothing is queued and the set is
            // started empty.
            if (menuAnimator != null && videoThemeAnimator != null) {
                animatorSet.play(menuAnimator).before(videoThemeAnimator)
            }
        }
        animatorSet.start()
    }
}
