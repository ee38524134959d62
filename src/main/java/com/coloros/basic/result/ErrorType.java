/*
 * Kinds of failure a Result reports; success and loading carry NONE.
 */
package com.coloros.basic.result;

public enum ErrorType {
    NONE,
    EMPTY_RESPONSE,
    REQUEST_ERROR,
    ILLEGAL_RESPONSE,
    INCOMPLETE_FILE,
    WRITE_FILE_ERROR,
    DECODE_ERROR,
    REQUEST_INVALID
}
