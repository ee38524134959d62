/*
 * Setters and getters for position, rotation, Euler angle and scale. The getters fill a Vector3 or
 * Quaternion passed by the caller.
 */
package com.valberen.vfxsdk.o3d.baseframe.common;

import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion;
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3;

public interface ITransformObject {
    void setPosition(Vector3 pos);
    void setRotation(Quaternion rot);
    void setEulerAngle(Vector3 angle);
    void setScale(Vector3 sc);
    void getPosition(Vector3 out);
    void getRotation(Quaternion out);
    void getEulerAngle(Vector3 out);
    void getScale(Vector3 out);
}
