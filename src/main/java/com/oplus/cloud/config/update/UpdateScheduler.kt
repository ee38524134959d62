package com.oplus.cloud.config.update

import android.content.Context
import com.oplus.cloudconfig.CloudConfig
import com.oplus.cloudconfig.datasource.DataSourceManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Checks for updates every half hour while the app runs (debug instances only). */
object UpdateScheduler {
    private const val PERIOD_MINUTES = 30L
    private val executor = Executors.newSingleThreadScheduledExecutor()

    fun schedule(context: Context, cloudConfig: CloudConfig, dataStore: DataSourceManager) {
        executor.scheduleWithFixedDelay({ cloudConfig.sync() }, PERIOD_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES)
    }
}
