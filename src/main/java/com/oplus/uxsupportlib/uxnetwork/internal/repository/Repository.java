/*
 * Empty marker interface; RetrofitRepository implements it without adding members through it.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.repository;

public interface Repository {
}
