/*
 * Drawer positions: two at rest, OPENED and CLOSED, and two in motion.
 */
package com.coloros.relax.viewmodel;

public enum DrawerState {
    OPENED,
    OPENING,
    CLOSED,
    CLOSING;
}
