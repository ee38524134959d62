package com.coloros.mediaplayer.bean

/**
 * The player configuration (uri and optional surface) under the name the Listen screen uses.
 */
typealias MediaSource = PlayerConfig
