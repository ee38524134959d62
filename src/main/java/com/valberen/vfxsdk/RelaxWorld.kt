/*
 * Runs a three-state machine for a scene world: a Load state loads the assets named in Options, a
 * Start state shows a StartScene, and a Relax state shows a RelaxScene. onCreate builds and
 * registers the states, so it must run before the caller uses init(), chains Options setters and
 * finally calls start(). start() sets up the assets manager and activates the state machine. Each
 * update ticks the states with the frame's delta time. The states call back into this world to
 * create scenes and to pass progress and scene changes to the optional listener.
 */
package com.valberen.vfxsdk

import android.content.Context

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleStateManager
import com.valberen.vfxsdk.o3d.baseframe.world.World
import com.valberen.vfxsdk.o3d.baseframe.world.assets.ASSETS_SEEK_TYPE
import com.valberen.vfxsdk.o3d.baseframe.world.standard.scene.ModelViewerScene
import com.valberen.vfxsdk.start.StartScene

/**
 * 松弛世界
 */
class RelaxWorld(context: Context) : World(context), ActorAction.IActionActorGetter {
    /**
     * Assigned only in onCreate, so start(), update and onDestroy fail with an
     * uninitialized-property error if they run before onCreate.
     */
    private lateinit var mStateManager: SimpleStateManager
    /**
     * Assigned only by init(); the options getter and the Load state's onActive read it, so init()
     * must come before start().
     */
    private lateinit var mOptions: Options
    /**
     * Every handle method calls it with a safe call, so with no listener set those notifications
     * do nothing.
     */
    private var mListener: IRelaxWorldListener? = null

    /**
     * Receives the notices forwarded by the world's handle methods, which the states call as
     * loading progresses and scenes are entered or exited.
     */
    interface IRelaxWorldListener {
        fun onStartLoad()
        fun onLoadProgressChange(progress: Float)
        fun onEnterStartScene(scene: StartScene)
        fun onExitStartScene(scene: StartScene)
        fun onEnterRelaxScene(scene: RelaxScene)
    }

    /**
     * 状态
     */
    enum class StateType {
        /**
         * Each constant's ordinal is the state id used when registering states, choosing the
         * default state and returning the next state, so reordering these values changes which
         * state each id selects.
         */
        Load,
        Start,
        Relax
    }

    /**
     * 配置
     */
    inner class Options {
        /**
         * Every name setter appends to this list, which the Load state hands to the loader in
         * full, so calling one setter twice keeps both names.
         */
        val assets = ArrayList<String>()
        private var mSkipStartScene = false
        var iblName = ""
        var skyboxName = ""
        var terrainName = ""
        var plantName = ""
        var stoneName = ""
        var relicName = ""
        var auroraName = ""
        var plantPieceName = ""
        var stonePieceName = ""
        var relicPieceName = ""
        var planetName = ""
        var cloudsName = ""
        var planetHaloName = ""
        var nearPieceName = ""
        var mediumResolutionScale = 0.7f
        private var mAssetsParentPath = ""
        private var mAssetsSeekType = ASSETS_SEEK_TYPE.LOCAL_ASSETS

        /**
         * Every setter returns this, so a configuration can be chained in one expression that ends
         * with start().
         */
        fun assetsParentPath(path: String): Options {
            mAssetsParentPath = path
            return this
        }

        fun seekType(type: ASSETS_SEEK_TYPE): Options {
            mAssetsSeekType = type
            return this
        }

        /**
         * Calling skybox("a") and then skybox("b") leaves skyboxName as "b" but puts both "a" and
         * "b" in assets, so both are loaded.
         */
        fun skybox(name: String): Options {
            skyboxName = name
            assets.add(name)
            return this
        }

        fun terrain(name: String): Options {
            terrainName = name
            assets.add(name)
            return this
        }

        fun plant(name: String): Options {
            plantName = name
            assets.add(name)
            return this
        }

        fun stone(name: String): Options {
            stoneName = name
            assets.add(name)
            return this
        }

        fun relic(name: String): Options {
            relicName = name
            assets.add(name)
            return this
        }

        fun aurora(name: String): Options {
            auroraName = name
            assets.add(name)
            return this
        }

        fun plantPiece(name: String): Options {
            plantPieceName = name
            assets.add(name)
            return this
        }

        fun stonePiece(name: String): Options {
            stonePieceName = name
            assets.add(name)
            return this
        }

        fun relicPiece(name: String): Options {
            relicPieceName = name
            assets.add(name)
            return this
        }

        fun ibl(name: String): Options {
            iblName = name
            assets.add(name)
            return this
        }

        fun planet(name: String): Options {
            planetName = name
            assets.add(name)
            return this
        }

        fun clouds(name: String): Options {
            cloudsName = name
            assets.add(name)
            return this
        }

        fun planetHalo(name: String): Options {
            planetHaloName = name
            assets.add(name)
            return this
        }

        fun nearPiece(name: String): Options {
            nearPieceName = name
            assets.add(name)
            return this
        }

        /**
         * Unlike the name setters, this adds nothing to assets.
         */
        fun mediumResolution(scale: Float): Options {
            mediumResolutionScale = scale
            return this
        }

        /**
         * 跳过开始场景
         */
        fun skipStartScene(skip: Boolean): Options {
            // Only stored here; it takes effect when start() runs.
            mSkipStartScene = skip
            return this
        }

        /**
         * 开始
         */
        fun start() {
            // Runs before the state manager is activated, so the loader already has the parent
            // path and seek type when it first uses the assets manager.
            assetsManager.initOptions(mAssetsParentPath, mAssetsSeekType)
            // Replaces the Load default set in onCreate, so activation begins at the Relax state
            // instead.
            if (mSkipStartScene) {
                mStateManager.setDefaultStateType(StateType.Relax.ordinal)
            }
            mStateManager.active()
        }
    }

    /**
     * 获得配置
     */
    val options: Options
        get() = mOptions

    /**
     * 初始化
     */
    fun init(): Options {
        // Each call creates a fresh Options, which drops any names, assets and flags set on the
        // previous one.
        mOptions = Options()
        return mOptions
    }

    override fun onDestroy() {
        // Clearing the manager resets the registered states; RelaxWorldState.onClear sets their
        // world reference back to null.
        mStateManager.clear()
    }

    override fun onEnable() {
    }

    override fun onDisable() {
    }

    /**
     * Each state is stored under its own getStateType id and given this world as its actor getter,
     * which is how it later gets its RelaxWorld reference.
     */
    override fun onCreate() {
        mStateManager = SimpleStateManager()
        mStateManager.setDefaultStateType(StateType.Load.ordinal)
        val load = RelaxWorldStateLoad(StateType.Load.ordinal)
        load.setActorGetter(this)
        mStateManager.addState(load.stateType, load)
        val start = RelaxWorldStateStart(StateType.Start.ordinal)
        start.setActorGetter(this)
        mStateManager.addState(start.stateType, start)
        val relax = RelaxWorldStateRelax(StateType.Relax.ordinal)
        relax.setActorGetter(this)
        mStateManager.addState(relax.stateType, relax)
    }

    /**
     * Offers the world itself first and, only if it is refused, tries the non-null components in
     * index order, stopping at the first one that is accepted.
     */
    override fun setActionActor(action: ActorAction) {
        if (!action.tryConvertActor(this, this)) {
            for (i in 0 until mComponents.getSize()) {
                val validComponent = getValidComponent(i)
                if (validComponent != null) {
                    if (action.tryConvertActor(validComponent, this)) {
                        break
                    }
                }
            }
        }
    }

    override fun onObjectAdd(obj: com.valberen.vfxsdk.o3d.baseframe.cbd.Object) {
    }

    override fun onObjectRemove(obj: com.valberen.vfxsdk.o3d.baseframe.cbd.Object) {
    }

    override fun update(time: TimeParam) {
        // The base world update runs first, so the states tick after it within the same frame.
        super.update(time)
        mStateManager.tick(time.deltaTime)
    }

    override fun onLateUpdate(time: TimeParam) {
    }

    fun createStartScene(): StartScene {
        // createObject registers the scene with the world; the Start state later removes it again
        // with destroyObject.
        val scene = StartScene("StartScene", this)
        createObject(scene)
        return scene
    }

    fun handleEnterStartScene(scene: StartScene) {
        mListener?.onEnterStartScene(scene)
    }

    fun handleExitStartScene(scene: StartScene) {
        mListener?.onExitStartScene(scene)
    }

    fun handleEnterRelaxScene(scene: RelaxScene) {
        mListener?.onEnterRelaxScene(scene)
    }

    fun createRelaxScene(): RelaxScene {
        // The Relax state removes this scene again with destroyObject when it deactivates.
        val scene = RelaxScene("RelaxScene", this)
        createObject(scene)
        return scene
    }

    fun createModelViewerScene(): ModelViewerScene {
        val scene = ModelViewerScene("ModelViewerScene", this)
        createObject(scene)
        return scene
    }

    fun handleLoadProgressChange(progress: Float) {
        mListener?.onLoadProgressChange(progress)
    }

    fun setListener(listener: IRelaxWorldListener?) {
        mListener = listener
    }
}
