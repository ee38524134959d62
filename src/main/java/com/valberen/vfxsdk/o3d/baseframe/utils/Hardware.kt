/*
 * Tells the CPU vendor from the build's SoC and hardware names.
 */
package com.valberen.vfxsdk.o3d.baseframe.utils

import android.os.Build

object Hardware {
    enum class CPU_TYPE {
        QCOM,
        MTK,
        OTHER
    }

    fun getCPUType(): CPU_TYPE {
        val names = ArrayList<String>()
        // Build.SOC_MANUFACTURER exists only from Android 12 (API 31), so older builds check just
        // the hardware and board names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            names.add(Build.SOC_MANUFACTURER)
        }
        names.add(Build.HARDWARE)
        names.add(Build.BOARD)
        // Names are checked in the order added and the first match wins; within one name the
        // MediaTek test runs before Qualcomm, so a hardware name such as "mt6789" gives MTK.
        for (name in names) {
            val n = name.lowercase()
            if (n.contains("mediatek") || n.startsWith("mt")) {
                return CPU_TYPE.MTK
            }
            if (n.contains("qcom") || n.contains("qualcomm")) {
                return CPU_TYPE.QCOM
            }
        }
        return CPU_TYPE.OTHER
    }
}
