/*
 * Empty marker type; EffectType and TabType implement it, so RelaxViewModel's itemType holds
 * either.
 */
package com.coloros.relax.viewmodel;

public interface RelaxItemType {
}
