/*
 * Callback that receives the index chosen on the city voice screen, or -1 for no selection.
 */
package com.coloros.relax.ui.cityvoice;

public interface CityVoiceListener {
    void onSelected(int i);
}
