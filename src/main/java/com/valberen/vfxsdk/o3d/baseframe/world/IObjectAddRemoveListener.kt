/*
 * A component of a CreatorLogicObject that follows its child objects: it gets the current list
 * when it is added, then each later addition and removal.
 */
package com.valberen.vfxsdk.o3d.baseframe.world

import com.valberen.vfxsdk.o3d.baseframe.cbd.Object

interface IObjectAddRemoveListener {
    fun onInitObjects(objets: ArrayList<Object>)

    fun onObjectAdd(obj: Object)

    fun onObjectRemove(obj: Object)
}
