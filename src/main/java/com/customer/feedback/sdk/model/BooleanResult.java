/*
 * Fixes DataHolder's type parameter to Boolean, so data holds a boolean payload.
 */
package com.customer.feedback.sdk.model;

public class BooleanResult extends DataHolder<Boolean> {
}
