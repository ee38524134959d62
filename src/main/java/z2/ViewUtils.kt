/*
 * Layout direction of a view.
 */
package z2

import android.view.View

object ViewUtils {
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
