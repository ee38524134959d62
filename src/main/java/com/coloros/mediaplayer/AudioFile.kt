package com.coloros.mediaplayer

/**
 * An audio file path with its volume in the mixer, under the name the track callers use.
 */
typealias AudioFile = Audio
