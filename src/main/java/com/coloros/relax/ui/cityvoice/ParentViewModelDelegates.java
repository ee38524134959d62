/*
 * An empty final class that declares no fields or methods.
 */
package com.coloros.relax.ui.cityvoice;

public final class ParentViewModelDelegates {}
