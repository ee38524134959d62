package android.content.res;

/**
 * Stand-in for the vendor framework's extra configuration fields (see OplusBaseConfiguration). Low
 * 12 bits of mFontVariationSettings are the font weight, bits 12-15 whether the user set one.
 */
public class OplusExtraConfiguration {
    public int mFontVariationSettings;
}
