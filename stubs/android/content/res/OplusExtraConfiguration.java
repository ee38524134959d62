/*
 * Stand-in for the vendor framework's extra configuration (the device framework is not rebuilt
 * here): the font variation settings word, low 12 bits weight, bits 12-15 flags.
 */
package android.content.res;

public class OplusExtraConfiguration {
    public int mFontVariationSettings;
}
