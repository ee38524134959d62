/*
 * Scroll directions held by RelaxViewModel's scrollDirection, including ANY and NONE.
 */
package com.coloros.relax.viewmodel;

public enum ScrollDirection {
   HORIZONTAL,
   VERTICAL,
   ANY,
   NONE;
}
