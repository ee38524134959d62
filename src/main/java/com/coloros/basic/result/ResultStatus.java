/*
 * The three states a Result can report: success, loading, error.
 */
package com.coloros.basic.result;

public enum ResultStatus {
    SUCCESS,
    LOADING,
    ERROR
}
