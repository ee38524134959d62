package com.coloros.mediaplayer;

/**
 * 支持的不同媒体格式（暂时只支持 {@link #MP3} 和 {@link #MP4}）
 */
public enum MediaFormat2 {
    MP3, MP4
}
