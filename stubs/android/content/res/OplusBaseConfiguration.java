/*
 * Stand-in for the vendor framework's configuration subclass (the device framework is not rebuilt
 * here). Ordinary Android configurations are not instances of it, so code that casts to it takes
 * its non-vendor path.
 */
package android.content.res;

public class OplusBaseConfiguration {
    public OplusExtraConfiguration mOplusExtraConfiguration = new OplusExtraConfiguration();
}
