/*
 * Wraps one public, mutable value of type T, which stays null until assigned.
 */
package com.customer.feedback.sdk.model;

public class DataHolder<T> {
    public T data;
}
