/*
 * Immutable pair of drawer states, one for the menu and one for the more panel, compared by value
 * so two statuses with the same two states are equal.
 */
package com.coloros.relax.viewmodel;

import kotlin.jvm.internal.Intrinsics;

public final class AssistViewStatus {
   private final DrawerState menuState;
   private final DrawerState moreState;

   public AssistViewStatus(DrawerState menuState, DrawerState moreState) {
      this.menuState = menuState;
      this.moreState = moreState;
   }

   public final DrawerState getMenuState() {
      return this.menuState;
   }

   public final DrawerState getMoreState() {
      return this.moreState;
   }

   @Override
   public String toString() {
      return "AssistViewStatus(menuState=" + this.menuState + ", moreState=" + this.moreState + ")";
   }

   @Override
   public int hashCode() {
      // A null state counts as 0, and the result is menuHash * 31 + moreHash; with menuState null
      // it is just moreState's hash. Enum hashes are identity-based, so the values differ between
      // runs.
      DrawerState state = this.menuState;
      int moreHash = 0;
      int menuHash;
      if (state != null) {
         menuHash = state.hashCode();
      } else {
         menuHash = 0;
      }

      state = this.moreState;
      if (state != null) {
         moreHash = state.hashCode();
      }

      return menuHash * 31 + moreHash;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof AssistViewStatus) {
            AssistViewStatus status = (AssistViewStatus) other;
            // areEqual is null-safe, so two null states match.
            if (Intrinsics.areEqual(this.menuState, status.menuState) && Intrinsics.areEqual(this.moreState, status.moreState)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
