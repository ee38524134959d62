package com.oplus.cloud.database.query

/**
 * The parts of a SELECT on one entity table; null parts are left out.
 */
class DatabaseQuery @JvmOverloads constructor(
    val isDistinct: Boolean = false,
    val columns: Array<String>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String? = null
)
