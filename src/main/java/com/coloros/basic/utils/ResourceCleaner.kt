package com.coloros.basic.utils

import android.content.Context
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Frees the images a screen leaves behind when it goes away.
 */
object ResourceCleaner {
    /**
     * Empties Glide's disk cache off the main thread, where Glide requires it to run; the caller
     * empties the memory cache itself.
     */
    fun clear(context: Context) {
        val glide = Glide.get(context.applicationContext)
        GlobalScope.launch(Dispatchers.IO) { glide.clearDiskCache() }
    }
}
