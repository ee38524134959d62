/*
 * Declares no members.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.api;

public interface RetrofitApi {

}
