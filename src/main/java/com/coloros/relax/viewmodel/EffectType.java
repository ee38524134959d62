/*
 * Four effect kinds; as RelaxItemTypes they fit RelaxViewModel's itemType holder.
 */
package com.coloros.relax.viewmodel;

public enum EffectType implements RelaxItemType {
   BALLOON,
   BREATH,
   FIREWORKS,
   COIN;
}
