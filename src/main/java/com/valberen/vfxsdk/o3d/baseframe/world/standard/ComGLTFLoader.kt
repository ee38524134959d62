/*
 * Loads a glTF/GLB asset through the world's assets manager and, once loading finishes, wraps it
 * in an FNode that becomes the controller's node. The component registers itself as the load
 * listener for the requested URL. Starting a new load or destroying the component first removes
 * that registration.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent
import com.valberen.vfxsdk.o3d.baseframe.world.assets.GLTFAsset
import com.valberen.vfxsdk.o3d.baseframe.world.assets.holder.AssetHolder

class ComGLTFLoader : LogicComponent<FNodeEntity<*>>(), AssetHolder.IAssetLoadOverListener{

    /**
     * An empty string means no listener is registered, so stopLoad skips unregistering.
     */
    private var mNodeURL = "";

    private fun stopLoad() {
        if(mNodeURL.isNotEmpty()) {
            (controller.scene as FScene).world.assetsManager.removeListener(mNodeURL, this)
            this.mNodeURL = "";
        }
    }


    override fun onCreate() {

    }

    override fun onDestroy() {
        //停止加载资源
        this.stopLoad();

    }

    override fun onEnable() {

    }

    override fun onDisable() {

    }

    override fun onWillDestroy() {

    }

    fun getAssetURL(): String{
        return this.mNodeURL;
    }

    fun loadGLB(url: String) {
        // The listener for the previous URL is removed before the new URL replaces it.
        this.stopLoad();
        this.mNodeURL = url;
        (controller.scene as FScene).world.assetsManager.loadSingleAsset(this.mNodeURL, this);
    }

    override fun onAssetLoadOver(holder: AssetHolder) {
        // A null asset leaves the controller's current node unchanged.
        var asset = holder.getAsset<GLTFAsset>();
        if(null != asset) {
            var node = FNode(asset, controller.engine);
            controller.setNode(node);
        }
    }
}
