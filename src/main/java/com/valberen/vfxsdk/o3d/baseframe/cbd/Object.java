/*
 * Two-step lifecycle base class. create() runs handleCreate only while the object is invalid, then
 * marks it valid. destroy() runs handleDestroy only while the object is valid, then marks it
 * invalid and destroyed. By default each handle step just calls its on* hook, and an override
 * chooses when to call the matching step method.
 */
package com.valberen.vfxsdk.o3d.baseframe.cbd;

/**
 * 提供 create / destroy 接口
 *
 * create 和 destroy 里面对应的onCreate和onDestroy在派生类中被调用时，提供对应 createStepInvokeOnCreate 和 destroyStepInvokeOnDestroy 接口
 *
 * example:
 *
 *     class ClassA : Object() {
 *          protected override fun handleCreate() {
 *              // ......
 *              createStepInvokeOnCreate()
 *              // ......
 *          }
 *      }
 *
 */
public abstract class Object {
    private boolean mDestroyed;
    private boolean mInvalid;
    private int mLocalID;

    public Object() {
        // Starts invalid and not destroyed, so getDestroyed tells a destroyed object apart from
        // one never created.
        mInvalid = true;
    }

    /**
     * create object if invalid state. {@link #handleCreate()} if {@link #mInvalid} is true.
     */
    public final void create() {
        if (!mInvalid) {
            return;
        }
        // The flags change only after handleCreate returns, so if it throws, the object stays
        // invalid and create can run again.
        handleCreate();
        mInvalid = false;
        mDestroyed = false;
    }

    /**
     * destroy object if valid state. {@link #handleDestroy()} if {@link #mInvalid} is false.
     */
    public final void destroy() {
        if (mInvalid) {
            return;
        }
        handleDestroy();
        mDestroyed = true;
        mInvalid = true;
    }

    /**
     * invoke {@link #onCreate()}, at the step chosen by an overridden {@link #handleCreate()}.
     */
    protected final void createStepInvokeOnCreate() {
        onCreate();
    }

    /**
     * invoke {@link #onDestroy()}, at the step chosen by an overridden {@link #handleDestroy()}.
     */
    protected final void destroyStepInvokeOnDestroy() {
        onDestroy();
    }

    /**
     * This method will called when {@link #create()} is called, if {@link #getInvalid()} is true.
     */
    protected abstract void onCreate();

    /**
     * This method will called when {@link #destroy()} is called, if {@link #getInvalid()} is false.
     */
    protected abstract void onDestroy();

    /**
     * invoke {@link #createStepInvokeOnCreate()} at final step time when override it
     * in subclass.
     */
    protected void handleCreate() {
        // An override that never calls createStepInvokeOnCreate leaves onCreate unrun, yet create
        // still marks the object valid.
        createStepInvokeOnCreate();
    }

    /**
     * invoke {@link #destroyStepInvokeOnDestroy()} at final step time when override
     * it in subclass.
     */
    protected void handleDestroy() {
        destroyStepInvokeOnDestroy();
    }

    public final int getLocalID() {
        return mLocalID;
    }

    public final void setLocalID(int id) {
        mLocalID = id;
    }

    public final boolean getDestroyed() {
        return mDestroyed;
    }

    public final boolean getInvalid() {
        return mInvalid;
    }
}
