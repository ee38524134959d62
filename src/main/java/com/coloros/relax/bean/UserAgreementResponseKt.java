/*
 * Holds only a private log tag.
 */
package com.coloros.relax.bean;

public final class UserAgreementResponseKt {

    private static final String TAG = "UserAgreementResponse";
}
