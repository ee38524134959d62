/*
 * Three outcomes a back action can take: close, go back, nothing.
 */
package com.coloros.relax.viewmodel;

public enum BackAction {
   CLOSE,
   BACK,
   NOTHING;
}
