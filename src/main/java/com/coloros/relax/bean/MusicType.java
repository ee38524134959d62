/*
 * Two music categories; VideoDataBean starts its type field at ATMOSPHERE_MUSIC.
 */
package com.coloros.relax.bean;

public enum MusicType {

    COMFORTABLE_MUSIC,

    ATMOSPHERE_MUSIC
}
