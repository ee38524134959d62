/*
 * Draws a city's AnimationPosition items and lets a tap move the view between the city-wide mode
 * and a single-position mode. setData supplies the city and its positions. switchState starts hide
 * animations and sets waiting, and onDraw keeps invalidating until the relevant frames report
 * hidden. At that point onDraw hides the view, flips state and notifies the ClickPositionListener.
 * A rank requested through setDenseRank waits in nextRank until the frames are visible, then
 * onDraw applies it once they settle. setOnClickPositionListener and setData must run before
 * touches or state switches, because listener and city are lateinit.
 */
package com.coloros.map.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.coloros.map.bean.CityWithResource
import com.coloros.map.cityvoice.CityVoiceRepository
import com.coloros.map.cityvoice.MapMode
import com.coloros.map.cityvoice.RandomRange

class MarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * currentRank is the rank last pushed to the positions, and nextRank is the rank most recently
     * requested; onDraw applies nextRank only when the two differ.
     */
    private var currentRank: Int = 0
    private var nextRank: Int = 0
    private var mDownX = 0   //子View内 按下位置X坐标
    private var mDownY = 0   //子View内 按下位置Y坐标
    private var mUpX = 0   //子View内 抬起位置X坐标
    private var mUpY = 0
    private var mPaddingHorizontal = 4
    private var SPLIT_N = 6
    private var mAnimationMinScale = 1f
    private var mAnimationMaxScale = 1.5f
    /**
     * Each 3000 ms cycle runs 0 to 1 and back to 0, and the update listener in initBreathAnimation
     * writes the value straight into the view's alpha.
     */
    private var breathAnimator = ValueAnimator.ofFloat(0.0f, 1.0f, 0f)
    private var breathAlphaDuration: Long = 3000
    private var denseRank = 2
    private var positions: ArrayList<AnimationPosition> = ArrayList()
    /**
     * Changes only in onDraw, after a hide animation has finished.
     */
    var state: MapMode = MapMode.CITY_STATE
        private set
    private var defaultValue: Array<FloatArray>
    private lateinit var list: ArrayList<RandomRange>
    /**
     * Stays true from switchState until the onDraw pass that sees every hide complete, and
     * onTouchEvent ignores input during that time.
     */
    private var waiting = false
    /**
     * When true, finishing a hide in CITY_STATE reports onReturnToCity and keeps CITY_STATE
     * instead of entering position mode.
     */
    private var waitForBackCity = false
    private lateinit var listener: ClickPositionListener
    private lateinit var city: CityWithResource
    /**
     * Holds the position chosen by the last accepted tap; POSITION_STATE drawing, checks and
     * onCityClick all read it.
     */
    private lateinit var position: AnimationPosition
    val data: CityWithResource
        get() = city

    init {
        defaultValue = Array(5) { FloatArray(3) }
        list = ArrayList<RandomRange>()
        initBreathAnimation()
    }

    private fun initBreathAnimation() {
        breathAnimator.setDuration(breathAlphaDuration)
        breathAnimator.repeatCount = ValueAnimator.INFINITE
        breathAnimator.repeatMode = ValueAnimator.RESTART
        breathAnimator.addUpdateListener { animation: ValueAnimator ->
            val progress = animation.animatedValue as Float
            this@MarkView.alpha = progress
        }
    }

    /**
     * In CITY_STATE every entry must report its show as complete, and an empty list counts as
     * visible. Because && short-circuits, entries after the first false are not queried.
     * POSITION_STATE checks only the selected position, and any other mode returns true.
     */
    private fun checkAllFramesVisible(): Boolean {
        if (state == MapMode.CITY_STATE) {
            var isVisible = true
            for (i in positions.indices) {
                isVisible = (isVisible && positions[i].isShowComplete(state))
            }
            return isVisible
        } else if (state == MapMode.POSITION_STATE) {
            return position.isShowComplete(state)
        }
        return true
    }

    /**
     * Same shape as checkAllFramesVisible, but tests isUpdateComplete, so it tells when rank or
     * colour updates have finished animating.
     */
    private fun checkAllFramesComplete(): Boolean {
        if (state == MapMode.CITY_STATE) {
            var isComplete = true
            for (i in positions.indices) {
                isComplete = isComplete && positions[i].isUpdateComplete(state)
            }
            return isComplete
        } else if (state == MapMode.POSITION_STATE) {
            return position.isUpdateComplete(state)
        }
        return true
    }

    /**
     * Same shape again with isHideComplete; onDraw and onTouchEvent use it to tell when a switch
     * animation is done.
     */
    private fun checkAllFramesFinished(): Boolean {
        if (state == MapMode.CITY_STATE) {
            var isFinished = true
            for (i in positions.indices) {
                isFinished = isFinished && positions[i].isHideComplete(state)
            }
            return isFinished
        } else if (state == MapMode.POSITION_STATE) {
            return position.isHideComplete(state)
        }
        return true
    }

    /**
     * From POSITION_STATE this reports leaving the selected position and hides it; onDraw then
     * switches to CITY_STATE and calls onEnterCity.
     */
    fun onCityClick() {
        listener.onPositionLeave(position.getPosition().id)
        switchState(state, false)
    }

    /**
     * Only replaces references; no redraw is requested until updateState or another invalidate.
     */
    fun setData(city: CityWithResource, positions: ArrayList<AnimationPosition>) {
        this.city = city
        this.positions = positions
    }

    /**
     * Calls show with the given mode on every position whatever the current state is. The
     * invalidate then lets onDraw keep looping until the frames report visible and complete.
     */
    fun updateState(state: MapMode) {
        for (i in positions.indices) {
            positions[i].show(state)
        }
        invalidate()
    }

    /**
     * The parameter shadows the state property. CITY_STATE hides every position, and any other
     * value hides only the selected one. forceCity is saved for onDraw to choose the callback.
     */
    fun switchState(state: MapMode, forceCity: Boolean) {
        waiting = true
        this.waitForBackCity = forceCity
        if (state == MapMode.CITY_STATE) {
            for (i in positions.indices) {
                positions[i].hide(state)
            }
        } else {
            position.hide(state)
        }
        invalidate()
    }

    fun resetPositions() {
        for (position in positions) {
            position.reset()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        if (state == MapMode.CITY_STATE) {
            // All frames are drawn before any content, so each item's content sits above every
            // frame.
            for (i in positions.indices) {
                positions[i].draw(canvas, state)
            }
            for (i in positions.indices) {
                positions[i].drawContent(canvas, state)
            }
        } else if (state == MapMode.POSITION_STATE) {
            position.draw(canvas, state)
            position.drawContent(canvas, state)
        }
        if (waiting) {
            if (checkAllFramesFinished()) {
                val oldState = state
                // The view is made invisible before state changes and before the listener hears
                // about it.
                visibility = INVISIBLE
                if (oldState == MapMode.CITY_STATE) {
                    if (!this.waitForBackCity) {
                        state = MapMode.POSITION_STATE
                        listener.onEnterPosition(position.getPosition().id)
                    } else {
                        listener.onReturnToCity()
                    }
                } else {
                    state = MapMode.CITY_STATE
                    listener.onEnterCity()
                }
                waiting = false
                // Returning here skips the rank check for this frame.
                return
            } else {
                invalidate()
            }
        }
        // Until frames settle, invalidate keeps the animation loop running. Example:
        // setDenseRank(3) while frames are hidden sets only nextRank = 3; a later draw with
        // currentRank 2 sees 2 != 3 and applies rank 3.
        if (checkAllFramesVisible() && checkAllFramesComplete()) {
            if (currentRank != nextRank) {
                setDenseRank(nextRank)
            }
        } else {
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // Touches are refused while a switch animation is still hiding frames.
        if (waiting && !checkAllFramesFinished()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x.toInt()
                mDownY = event.y.toInt()
                // ACTION_DOWN also seeds the up point, so a tap with no move ends with up equal to
                // down.
                mUpX = event.x.toInt()
                mUpY = event.y.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                mUpX = event.x.toInt()
                mUpY = event.y.toInt()
            }

            MotionEvent.ACTION_UP -> {
                mUpX = event.x.toInt()
                mUpY = event.y.toInt()
                // A tap counts only when both the down and the up point lie inside the same
                // position, and the first match in list order wins. Outside CITY_STATE nothing can
                // be chosen, so every ACTION_UP reports onBlankClick.
                val downPoint = Point(mDownX, mDownY)
                val upPoint = Point(mUpX, mUpY)
                var clicked = false
                if (state == MapMode.CITY_STATE) {
                    for (i in positions.indices) {
                        if (positions[i].containsPoint(downPoint) && positions[i].containsPoint(
                                upPoint
                            )
                        ) {
                            clicked = true
                            position = positions[i]
                            listener.onPositionTouched(position.getPosition().id)
                            switchState(state, false)
                            break
                        }
                    }
                }
                if (!clicked) {
                    listener.onBlankClick()
                }
            }
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true
    }

    /**
     * When all frames are visible, the rank is applied at once and is used as an index into
     * CityVoiceRepository.mPathColorRankLists. Otherwise it is only stored in nextRank for onDraw
     * to apply later.
     */
    fun setDenseRank(rank: Int) {
        if (checkAllFramesVisible()) {
            this.currentRank = rank
            this.nextRank = rank
            for (i in positions.indices) {
                val item = positions[i]
                val colors = CityVoiceRepository.mPathColorRankLists[rank]
                // Reads the touched position; before any tap no position is selected, so an empty
                // id is passed.
                val selectedId = if (::position.isInitialized) position.getPosition().id else ""
                item.updateRankState(state, rank, colors, selectedId)
            }
            invalidate()
        } else {
            this.nextRank = rank
        }
    }

    fun setOnClickPositionListener(listener: ClickPositionListener) {
        this.listener = listener
    }

    /**
     * A tap calls onPositionTouched right away; onEnterPosition, onEnterCity or onReturnToCity
     * follow only after the hide animation completes.
     */
    interface ClickPositionListener {
        fun onBlankClick()
        fun onEnterPosition(id: String)
        fun onPositionLeave(id: String)
        fun onPositionTouched(id: String)
        fun onEnterCity()
        fun onReturnToCity()
    }

    companion object
}
