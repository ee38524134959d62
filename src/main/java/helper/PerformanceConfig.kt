/*
 * Whether the space scene renders at high quality on this device. The rating comes from the 3D
 * frame's PerformanceChecker the first time it is asked; commitSettings fixes that answer for the
 * rest of the process, so later screens render alike.
 */
package helper

import com.valberen.vfxsdk.o3d.baseframe.utils.PerformanceChecker

object PerformanceConfig {
    private var committed: Boolean? = null

    fun isHighPerformance(): Boolean {
        return committed ?: (PerformanceChecker.getPerformanceLevel() == PerformanceChecker.PerformanceLevel.High)
    }

    fun commitSettings() {
        if (committed == null) {
            committed = isHighPerformance()
        }
    }
}
