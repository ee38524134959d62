/*
 * An object that writes its state into a JSON object and reads it back.
 */
package com.valberen.vfxsdk.o3d.baseframe.serialization

import org.json.JSONObject

interface IJsonSerialization {
    fun serialize(): JSONObject

    fun deserialize(inObject: JSONObject)
}
