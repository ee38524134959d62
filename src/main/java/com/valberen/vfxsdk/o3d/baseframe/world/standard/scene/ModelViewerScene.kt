/*
 * Close-up scene that shows one glTF model turning in front of an orbiting camera. The model is
 * loaded through model.loader; the scene draws into the texture view render target of its camera,
 * and IBL and background colour come from FScene.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard.scene

import com.valberen.vfxsdk.o3d.baseframe.cbd.Object
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.World
import com.valberen.vfxsdk.o3d.baseframe.world.display.TextureViewRenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComGLTFLoader
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import com.valberen.vfxsdk.o3d.baseframe.world.standard.SimpleModel
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.ComCameraRT
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.FCamera
import com.valberen.vfxsdk.o3d.baseframe.world.standard.camera.SimpleViewCamera

class ModelViewerScene(name: String, world: World) : FScene<World>(name, world) {

    /**
     * The shown model: a SimpleModel with a glTF loader whose size is set through setModelScale.
     */
    class Model(scene: FScene<*>) : SimpleModel<FScene<*>>(scene) {
        lateinit var loader: ComGLTFLoader
            private set

        override fun onCreate() {
            super.onCreate()
            loader = addComponent(ComType.ComGLTFLoader) as ComGLTFLoader
        }

        fun setModelScale(scale: Float) {
            transform.root.setScale(scale, scale, scale)
        }
    }

    lateinit var model: Model
        private set

    lateinit var camera: SimpleViewCamera
        private set

    val textureViewRenderTarget: TextureViewRenderTarget
        get() = camera.getCreateComponent<ComCameraRT>(FCamera.ComType.ComCameraRT).textureViewRenderTarget

    override fun onCreate() {
        camera = createSimpleViewCamera()
        model = Model(this)
        createObject(model)
    }

    override fun onDestroy() {
    }

    override fun onEnable() {
    }

    override fun onDisable() {
    }

    override fun onUpdate(time: TimeParam) {
    }

    override fun onLateUpdate(time: TimeParam) {
    }

    override fun onObjectAdd(value: Object) {
    }

    override fun onObjectRemove(value: Object) {
    }
}
