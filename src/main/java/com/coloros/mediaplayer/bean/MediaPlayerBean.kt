package com.coloros.mediaplayer.bean

/**
 * The player configuration (uri and optional surface) under the name the game screens use.
 */
typealias MediaPlayerBean = PlayerConfig
