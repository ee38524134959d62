/*
 * Holds a user agreement record in which every field except versionName is non-null; it implements
 * Serializable.
 */
package com.coloros.relax.bean

import java.io.Serializable

data class UserAgreementData(
    val aid: String,
    val id: String,
    val bizVersion: Long,
    val language: String,
    val fileHost: String,
    val filePath: String,
    val fileMd5: String,
    val versionCode: Int,
    val versionName: String?
) : Serializable
