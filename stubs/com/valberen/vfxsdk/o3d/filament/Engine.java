/*
 * Stand-in for the Filament engine (the renderer is not rebuilt here). It creates and tracks the
 * renderer's objects as plain data: entities, transforms, lights, renderables, cameras, views,
 * scenes and swap chains. Nothing is drawn.
 */
package com.valberen.vfxsdk.o3d.filament;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Engine {
    public enum Backend {
        DEFAULT,
        OPENGL,
        VULKAN
    }

    private final Backend mBackend;
    private final EntityManager mEntityManager = new EntityManager();
    private final TransformManager mTransformManager = new TransformManager();
    private final LightManager mLightManager = new LightManager();
    private final RenderableManager mRenderableManager = new RenderableManager();
    private final Map<Integer, Camera> mCameras = new HashMap<>();
    private final Set<Object> mObjects = new HashSet<>();
    private boolean mDestroyed;

    private Engine(Backend backend) {
        mBackend = backend;
    }

    public static Engine create(Backend backend) {
        return new Engine(backend);
    }

    public Backend getBackend() {
        return mBackend;
    }

    /**
     * Only views, renderers, scenes, swap chains, lights and skyboxes tracked here, and cameras,
     * are forgotten; entities, transforms, lights and renderables stay, and every call keeps
     * working afterwards, unlike Filament, where the engine's native object is freed and further
     * calls on it fail.
     */
    public void destroy() {
        mObjects.clear();
        mCameras.clear();
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public EntityManager getEntityManager() {
        return mEntityManager;
    }

    public TransformManager getTransformManager() {
        return mTransformManager;
    }

    public LightManager getLightManager() {
        return mLightManager;
    }

    public RenderableManager getRenderableManager() {
        return mRenderableManager;
    }

    public View createView() {
        View view = new View();
        mObjects.add(view);
        return view;
    }

    public void destroyView(View view) {
        mObjects.remove(view);
    }

    public Renderer createRenderer() {
        Renderer renderer = new Renderer();
        mObjects.add(renderer);
        return renderer;
    }

    public void destroyRenderer(Renderer renderer) {
        mObjects.remove(renderer);
    }

    public Scene createScene() {
        Scene scene = new Scene();
        mObjects.add(scene);
        return scene;
    }

    public void destroyScene(Scene scene) {
        mObjects.remove(scene);
    }

    /**
     * Gives the entity a camera component; the camera looks along the entity's -Z axis.
     */
    public Camera createCamera(int entity) {
        Camera camera = new Camera(this, entity);
        mCameras.put(entity, camera);
        if (!mTransformManager.hasComponent(entity)) {
            mTransformManager.create(entity);
        }
        return camera;
    }

    public Camera getCameraComponent(int entity) {
        return mCameras.get(entity);
    }

    public void destroyCameraComponent(int entity) {
        mCameras.remove(entity);
    }

    /**
     * Removes every component the entity holds.
     */
    public void destroyEntity(int entity) {
        mCameras.remove(entity);
        mTransformManager.destroy(entity);
        mLightManager.destroy(entity);
        mRenderableManager.destroy(entity);
        mEntityManager.destroy(entity);
    }

    public SwapChain createSwapChain(Object surface, long flags) {
        SwapChain swapChain = new SwapChain(surface, flags);
        mObjects.add(swapChain);
        return swapChain;
    }

    public void destroySwapChain(SwapChain swapChain) {
        mObjects.remove(swapChain);
    }

    public void destroySkybox(Skybox skybox) {
        mObjects.remove(skybox);
    }

    public void destroyIndirectLight(IndirectLight light) {
        mObjects.remove(light);
    }

    void track(Object object) {
        mObjects.add(object);
    }

    public boolean isValid(Object object) {
        return mObjects.contains(object);
    }
}
