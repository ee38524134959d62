/*
 * Eases a RelaxStrangeModel's emissive factor from its value at activation toward the target given
 * to setParams. The model comes from setModel or from onConvertActor, which keeps the actor only
 * when it is a RelaxStrangeModel. Without a model, isRunnable returns false.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.actions.ActorAction
import com.valberen.vfxsdk.o3d.baseframe.math.Easing

class ActionMaterialEmissive : ActorAction() {

    private var mModel: RelaxStrangeModel? = null

    private var mEasing: (Float, Float, Float) -> Float =
        Easing.getEasing(Easing.EaseType.easeOutCubic)

    private var mStartValue = 0f
    private var mTargetValue = 0f

    override fun isRunnable(): Boolean {
        if (mModel == null) {
            return false
        }

        return super.isRunnable()
    }

    override fun onActive() {
        // The start is taken at activation, so a new run continues from whatever emission the
        // model has at that moment.
        mStartValue = mModel!!.emissiveFactor
    }

    override fun onCatchActor(actor: Any, getter: ActorAction.IActionActorGetter) {

    }

    override fun onClear() {
        mModel = null
    }

    override fun onConvertActor(actor: Any): Any? {
        mModel = actor as? RelaxStrangeModel
        return mModel
    }

    override fun onDeActive(force: Boolean) {

    }

    override fun onTick(): Boolean {
        val progress = progress
        val value = mEasing.invoke(mStartValue, mTargetValue, progress)

        mModel!!.emissiveFactor = value
        // This never reports completion itself; ModelStatePlay and ModelStateRecover poll isFinish
        // instead.
        return false
    }

    fun setEasingType(type: Easing.EaseType) {
        mEasing = Easing.getEasing(type)
    }

    fun setModel(model: RelaxStrangeModel?) {
        mModel = model
    }

    fun setParams(targetValue: Float) {
        mTargetValue = targetValue
    }
}
