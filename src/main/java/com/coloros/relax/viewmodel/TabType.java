/*
 * Three tab kinds; as RelaxItemTypes they also fit RelaxViewModel's itemType.
 */
package com.coloros.relax.viewmodel;

public enum TabType implements RelaxItemType {
   LISTEN,
   CAlM,
   DISCOVER;
}
