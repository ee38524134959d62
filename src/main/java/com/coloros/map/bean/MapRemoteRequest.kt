/*
 * Describes a request with aids, a device id, an optional version and conditions, and a mode that
 * defaults to 1.
 */
package com.coloros.map.bean

data class MapRemoteRequest(
    val aids: List<AId>,
    val devId: String,
    val bizVersion: Long? = null,
    val condition: Map<String, Any>? = null,
    val mode: Int = 1
) {
    /**
     * Builds a readable dump field by field; every aid entry ends with a comma, including the
     * last.
     */
    override fun toString(): String {
        val builder = StringBuilder("request = { ")
        builder.append(" aids = { ")
        for (index in aids.indices) {
            builder.append(
                "[ aid = ${aids[index].aid} childDepth = ${aids[index].childDepth}" +
                    "  getCurrent = ${aids[index].getCurrent} ],"
            )
        }
        builder.append(" }, ")
        builder.append(" devId = $devId ,")
        builder.append(" bizVersion = $bizVersion ,")
        builder.append(" condition = [ ")
        // A null condition map leaves the brackets empty.
        condition?.forEach { (key, value) ->
            builder.append("{ $key = $value }")
        }
        builder.append(" ],")
            .append("mode = $mode ")
        return builder.toString()
    }
}
