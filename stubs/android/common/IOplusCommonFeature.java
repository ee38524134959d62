// Stand-in for the vendor framework's base interface of system features (android.common); it has
// no members the app calls.
package android.common;

public interface IOplusCommonFeature {
}
