/*
 * Holds a file's path, MD5 value and name, each of which may be null.
 */
package com.coloros.relax.bean

data class FileData(
    val filePath: String?,
    val md5: String?,
    val fileName: String?
)
