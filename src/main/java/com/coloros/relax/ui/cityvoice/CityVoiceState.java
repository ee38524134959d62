/*
 * Steps of the list/detail child transactions applied by CityVoiceFragment.transition.
 */
package com.coloros.relax.ui.cityvoice;

public enum CityVoiceState {
    INIT_TO_LIST,
    LIST_TO_DETAIL,
    HIDE_LIST,
    SHOW_LIST,
    REMOVE_DETAIL
}
