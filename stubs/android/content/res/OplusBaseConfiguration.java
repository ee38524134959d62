package android.content.res;

/**
 * Stand-in for the vendor framework's configuration extension, which carries the system font
 * weight. Plain Android has none: its Configuration is never one of these, so the app's lookups
 * find no vendor settings.
 */
public class OplusBaseConfiguration {
    public OplusExtraConfiguration mOplusExtraConfiguration = new OplusExtraConfiguration();
}
