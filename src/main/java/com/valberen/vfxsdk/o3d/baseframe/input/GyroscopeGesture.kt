/*
 * Accumulates rotation from the device gyroscope into a running angle per axis while the action is
 * active. onActive clears the state and registers for gyroscope events. onSensorChanged multiplies
 * each rate by the time since the previous event, adds the result to the angle and then notifies
 * the listener. onDeActive unregisters. Without a gyroscope nothing registers and the angle stays
 * at zero.
 */
package com.valberen.vfxsdk.o3d.baseframe.input

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.valberen.vfxsdk.o3d.baseframe.actions.Action
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3

/**
 * 陀螺仪手势
 */
class GyroscopeGesture(context: Context) : Action(), SensorEventListener {

    interface IGyroscopeGestureListener {
        fun onAngleChange(angle:Vector3, deltaAngle:Vector3)
    }

    private val mSensorManager: SensorManager
    private val mSensor: Sensor?
    private var mLastTime: Long = 0
    /**
     * Running total that onActive resets and setCurrentAngle can overwrite; the same instance is
     * handed to the listener and returned by angle, so anyone holding it sees later updates.
     */
    private val mAngle: Vector3
    private val mDeltaAngle:Vector3

    var listener:IGyroscopeGestureListener? = null

    val angle:Vector3
        get() = mAngle

    init {
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        mAngle = Vector3(0f, 0f, 0f)
        mDeltaAngle = Vector3(0f, 0f, 0f)
    }

    override fun onActive() {
        // Zero means no previous timestamp exists, so the first event after activation only
        // records its time and adds nothing.
        mLastTime = 0
        mAngle.setZero()
        mDeltaAngle.setZero()
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun onDeActive(forced: Boolean) {
        if (mSensor != null) {
            mSensorManager.unregisterListener(this)
        }
    }

    override fun onTick(): Boolean {
        return false
    }

    fun setCurrentAngle(x:Float, y:Float, z:Float){
        mAngle.set(x, y, z)
    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        if (sensorEvent == null) {
            return
        }
        val sensor = sensorEvent.sensor
        if (sensor.type == Sensor.TYPE_GYROSCOPE) {
            if (mLastTime != 0L) {
                val gyroX = sensorEvent.values[0]
                val gyroY = sensorEvent.values[1]
                val gyroZ = sensorEvent.values[2]
                // Nanosecond timestamps become seconds; for example, a rate of 1.0 over 20,000,000
                // ns gives 0.02 s, which adds about 1.146 to that axis.
                val time = (sensorEvent.timestamp - mLastTime) * 1.0e-9
                // rad/s * s -> degrees
                val gyroAngleX = gyroX * time.toFloat() * 57.295776F
                val gyroAngleY = gyroY * time.toFloat() * 57.295776F
                val gyroAngleZ = gyroZ * time.toFloat() * 57.295776F
                mAngle.x += gyroAngleX
                mAngle.y += gyroAngleY
                mAngle.z += gyroAngleZ
                mDeltaAngle.set(gyroAngleX, gyroAngleY, gyroAngleZ)
                listener?.onAngleChange(mAngle, mDeltaAngle)
            }
            mLastTime = sensorEvent.timestamp
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, i: Int) {

    }

    override fun onClear() {
    }
}
