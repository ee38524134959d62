/*
 * Decodes the buffer as UTF-8 into a JSONObject synchronously in onActive and wraps it in a
 * JsonAsset; onTick returns true on its first call.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets.parser

import com.valberen.vfxsdk.o3d.baseframe.world.assets.JsonAsset
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder
import java.nio.charset.Charset
import org.json.JSONObject

class JsonParser(holder: AssetHolder) : AssetParser(holder) {
    override fun onActive() {
        super.onActive()
        val buffer = mBuffer!!
        val jsonObject =
            JSONObject(Charset.forName("utf-8").decode(buffer).toString())
        mAssetObject = JsonAsset(jsonObject, mHolder.manager)
    }

    override fun onTick(): Boolean {
        return true
    }

    override fun onClear() {

    }
}
