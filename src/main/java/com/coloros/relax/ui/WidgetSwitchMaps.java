/*
 * Empty final class with no fields, constructors or methods declared.
 */
package com.coloros.relax.ui;

public final class WidgetSwitchMaps {

}
