/*
 * Rates the device for render quality from its processor count and total memory: at least 8
 * cores and 6 GB is High, at least 6 cores and 4 GB is Medium, anything less is Low.
 */
package com.valberen.vfxsdk.o3d.baseframe.utils

import java.io.File

object PerformanceChecker {
    enum class PerformanceLevel {
        Low,
        Medium,
        High
    }

    private const val GB = 1024L * 1024L * 1024L

    fun getPerformanceLevel(): PerformanceLevel {
        val cores = Runtime.getRuntime().availableProcessors()
        // MemTotal excludes memory reserved by the kernel, so round up to whole gigabytes.
        val memory = (totalMemory() + GB - 1) / GB * GB
        return when {
            cores >= 8 && memory >= 6 * GB -> PerformanceLevel.High
            cores >= 6 && memory >= 4 * GB -> PerformanceLevel.Medium
            else -> PerformanceLevel.Low
        }
    }

    /**
     * MemTotal of /proc/meminfo in bytes, 0 when it cannot be read.
     */
    private fun totalMemory(): Long {
        return try {
            File("/proc/meminfo").useLines { lines ->
                val line = lines.firstOrNull { it.startsWith("MemTotal:") } ?: return 0L
                line.substringAfter(':').trim().substringBefore(' ').toLong() * 1024L
            }
        } catch (e: Exception) {
            0L
        }
    }
}
