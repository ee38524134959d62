/*
 * Holds the aid list, device id, optional version and condition map for a remote scene request,
 * with mode defaulting to 1, and renders them as one log string.
 */
package com.coloros.spacevoice.bean

data class SpaceVoiceRemoteRequest(val aids: List<AId>, val devId: String,
                                   val bizVersion: Long? = null,
                                   val condition: Map<String, Any>? = null,
                                   val mode: Int = 1) {
    override fun toString(): String {
        val result = StringBuilder()
        val requestForm = "request = { "
        result.append(requestForm)
        val aidForm = " aids = { "
        result.append(aidForm)
        // Each aid entry ends with a comma, the last one included.
        for (index in aids.indices){
            val aidDetailsForm = "[ aid = ${aids[index].aid} childDepth = ${aids[index].childDepth} "
            val getCurrent = " getCurrent = ${aids[index].getCurrent} ],"
            result.append(aidDetailsForm + getCurrent)
        }
        result.append(" }, ")
        result.append(" devId = $devId ,")
        result.append(" bizVersion = $bizVersion ,")
        result.append(" condition = [ ")
        // A null or empty condition leaves empty brackets, and entries are appended with no
        // separator between them.
        condition?.forEach { (key, value) ->
            result.append("{ $key = $value }")
        }
        result.append(" ],")
        result.append("mode = $mode ")
        return result.toString()
    }
}
