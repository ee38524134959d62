/*
 * Declares a single private TAG string constant and no other members.
 */
package com.coloros.map.bean;

public final class RemoteDataKt {
    private static final String TAG = "RemoteCityVoiceData";
}
