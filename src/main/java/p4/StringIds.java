/*
 * String resources of the space scene text views.
 */
package p4;

import com.coloros.relax.R;

/**
 * Each constant copies an R.string id. The ids are assigned at build time, so compare them only
 * within the same build.
 */
public final class StringIds {
    public static final int FONT_KEY_PRIMARY = R.string.space_font_key_primary;
    public static final int FONT_KEY_SECONDARY = R.string.space_font_key_secondary;
    public static final int LATITUDE_TITLE = R.string.space_latitude_title;
    public static final int HUMIDITY_LABEL = R.string.space_humidity_label;
    public static final int PRESSURE_LABEL = R.string.space_pressure_label;
    public static final int TEMPERATURE_LABEL = R.string.space_temperature_label;

    /**
     * Private so the class is never instantiated; it only holds ids.
     */
    private StringIds() {
    }
}
