/*
 * Declares a callback with one no-argument method, onFinished, returning nothing.
 */
package com.customer.feedback.sdk.log;

public interface FeedbackCallback {

    void onFinished();
}
