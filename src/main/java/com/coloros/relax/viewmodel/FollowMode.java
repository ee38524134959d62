/*
 * Two follow modes, held by RelaxViewModel's followMode LiveData.
 */
package com.coloros.relax.viewmodel;

public enum FollowMode {
   FOLLOW,
   MOVE_UP;
}
