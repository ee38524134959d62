package com.oplus.process

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object ProcessNameResolver {

    /**
     * Returns null when the file cannot be opened or read; an empty first line is returned
     * unchanged rather than trimmed.
     */
    private fun readCmdline(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            val line = reader.readLine()
            // Strips trailing NUL separators and whitespace
            if (line.isNullOrEmpty()) line else line.trim { it <= ' ' }
        } catch (e: Exception) {
            null
        } finally {
            try { reader?.close() } catch (e: IOException) {}
        }
    }

    /**
     * Returns the current process name.
     *
     * Strategy:
     * 1) Look it up through ActivityManager.
     * 2) Fallback: read /proc/<pid>/cmdline.
     */
    fun getProcessName(context: Context): String? {
        // 1) ActivityManager
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val procs = am.runningAppProcesses
            val pid = Process.myPid()
            // Entries with an empty name are skipped, so a blank match falls through to the
            // cmdline read instead of returning an empty string.
            procs?.firstOrNull { it.pid == pid && !it.processName.isNullOrEmpty() }?.processName
                ?: run {
                    // 2) Fallback to cmdline read; accepted only if it contains the package name.
                    val cmd = readCmdline(Process.myPid())
                    // A cmdline that does not contain the package name yields null rather than an
                    // unrelated process string.
                    if (!cmd.isNullOrEmpty() && cmd.contains(context.packageName)) cmd else null
                }
        } catch (e: Exception) {
            // Any failure, including a missing activity service, returns null without trying the
            // cmdline fallback.
            null
        }
    }
}
