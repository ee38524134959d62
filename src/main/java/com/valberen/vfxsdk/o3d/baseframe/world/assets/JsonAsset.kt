/*
 * Wraps a parsed JSON object as an asset; destroying it has nothing to release.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

import org.json.JSONObject

class JsonAsset(jsonObject: JSONObject, manager: AssetsManager) : AssetObject(manager) {
    private var mJsonObject: JSONObject

    init {
        mJsonObject = jsonObject
    }

    val jsonObject: JSONObject
        get() = mJsonObject

    override fun onDestroy() {
    }
}
