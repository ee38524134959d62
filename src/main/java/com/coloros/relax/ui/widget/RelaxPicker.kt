/*
 * Provides a time picker that switches between a collapsed text display and an expanded
 * ColorNumberPicker, animating the views that carry the text between the two positions. Init reads
 * the styled type, picks layout, colours and a minute array for "breath" or any other type, and
 * builds displayedValues from it. It also wires the picker listeners, which update selectedTime,
 * the banner and the fake_number/fake_unit texts through updateDisplay. A caller starts the set
 * from createOpenAnimator, which enables input when it ends; clicks outside the picker area or on
 * bottom_view call close, which runs createCloseAnimator and posts CLOSING then CLOSED to
 * RelaxViewModel's drawer state. All views are fetched through findView, which caches lookups by
 * id.
 */
package com.coloros.relax.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelLazy

import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.basic.utils.isRTL
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.viewmodel.DrawerState
import com.coloros.relax.viewmodel.RelaxViewModel
import com.calvofen.support.widget.ColorNumberPicker
import com.garberex.responsiveui.config.UIConfig

/**
 * Built from XML. Index 0 of the RelaxPicker styleable in attrs is read as type, and init casts
 * the context to FragmentActivity, so any other context throws a ClassCastException during
 * construction.
 */
class RelaxPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Obtained from the activity's viewModelStore, so it is the same instance other users of that
     * activity get; only the drawer state is written here.
     */
    private lateinit var viewModel: RelaxViewModel
    /**
     * Starts CLOSED; the shown code assigns only CLOSING (in close) and CLOSED (when the close
     * animation ends).
     */
    private var state = DrawerState.CLOSED
    /**
     * Replaced in init by the styled attribute, which may be null; only "breath" selects the
     * breath layout, colours and array, and setTextTop acts only for "listen".
     */
    private var type: String? = "listen"
    /**
     * One label per entry of the chosen time array; the picker value is used directly as an index
     * into it.
     */
    private var displayedValues = arrayOf<String?>()
    /**
     * Pixel distance both banners slide; read from a dimen in init.
     */
    private var bannerOffset = 0f
    /**
     * 1 while the banner is treated as shown (unlimited, or always for breath), 0 otherwise, so
     * showBanner and hideBanner run only when the selection crosses between index 0 and the rest.
     */
    private var unlimitedFlag = 0
    private var selectedTime: ListenLimitedTime = ListenLimitedTime.UNLIMITED
    /**
     * Public selection. Setting it pushes the value to the picker, adjusts the banner flag and
     * refreshes the collapsed texts.
     */
    var number: ListenLimitedTime
        get() = selectedTime
        set(value) {
            selectedTime = value
            val numberPicker = findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker
            // indexOfTime returns 0 when no label matches, so an unmatched value leaves the picker
            // on the first entry.
            numberPicker.setValue(indexOfTime(value))
            // Reads number, which is the selectedTime just assigned. -1 minutes is the unlimited
            // case, which leaves the banner as is; any other value hides it with a 1 ms animation,
            // so it is out of view almost at once.
            unlimitedFlag = if (number.valueInMinute == -1) {
                1
            } else {
                hideBanner(1)
                0
            }
            updateDisplay()
        }

    /**
     * Created on the first findView call; maps view id to the lookup result.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Written by the picker's scroll listener; close proceeds only while it is 0, the idle scroll
     * state, so a fling in progress cannot start the close animation.
     */
    @Volatile
    private var scrollState = 0
    /**
     * Both are kept only so cancelAnimations can stop them; openAnimator is set by
     * createOpenAnimator, and closeAnimator is rebuilt on every accepted close.
     */
    private var openAnimator: AnimatorSet? = null
    private var closeAnimator: AnimatorSet? = null

    init {
        // The typed array is recycled straight after reading index 0, before any other resource
        // work.
        val typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RelaxPicker)
        type = typedArray.getString(0)
        typedArray.recycle()
        val resArr: IntArray
        if (type == "breath") {
            // On an unfolded foldable both types inflate the same fold layout; only the colours
            // and the time array still differ by type.
            if (ScreenStatusUtil.instance.isDisplayFold() && ScreenStatusUtil.instance.getScreenStatus() === UIConfig.Status.UNFOLD) {
                inflate(context, R.layout.relax_number_picker_view_fold_screen, this)
            } else {
                inflate(context, R.layout.relax_number_breath_picker_view, this)
            }
            (findView(ResourceIds.ViewIds.fake_number) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.breath_primary_text_color)
            )
            (findView(ResourceIds.ViewIds.fake_unit) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.breath_primary_text_color)
            )
            (findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.breath_primary_text_color)
            )
            (findView(ResourceIds.ViewIds.fake_unit2) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.breath_primary_text_color)
            )
            (findView(ResourceIds.ViewIds.banner_bottom) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.breath_primary_text_color)
            )
            // Minute values for the breath picker; the listen branch reads its own array.
            resArr = resources.getIntArray(R.array.breath_time_array)
        } else {
            if (ScreenStatusUtil.instance.isDisplayFold() && ScreenStatusUtil.instance.getScreenStatus() === UIConfig.Status.UNFOLD) {
                inflate(context, R.layout.relax_number_picker_view_fold_screen, this)
            } else {
                inflate(context, R.layout.relax_number_picker_view, this)
            }
            (findView(ResourceIds.ViewIds.fake_number) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.color_white)
            )
            (findView(ResourceIds.ViewIds.fake_unit) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.color_white)
            )
            (findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.color_white)
            )
            (findView(ResourceIds.ViewIds.fake_unit2) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.color_white)
            )
            (findView(ResourceIds.ViewIds.banner_bottom) as AdapterOPPOSansTextView).setTextColor(
                resources.getColor(R.color.color_white)
            )
            resArr = resources.getIntArray(R.array.listen_time_array)
        }

        // Labels are built per entry. An entry equal to UNLIMITED.valueInMinute gets the unlimited
        // string; any other, e.g. 10, gets the plural minute string chosen and formatted with 10.
        displayedValues = arrayOfNulls(resArr.size)
        for (i in resArr.indices) {
            if (resArr[i] == ListenLimitedTime.UNLIMITED.valueInMinute) {
                displayedValues[i] = resources.getString(R.string.unlimited)
            } else {
                displayedValues[i] =
                    resources.getQuantityString(R.plurals.relax_time_picker_minute, resArr[i], resArr[i])
            }
        }
        // Converted to Float for the translationY animators in showBanner and hideBanner.
        bannerOffset = resources.getDimensionPixelOffset(R.dimen.listen_guide_text_height).toFloat()
        val activity = context as FragmentActivity
        viewModel = ViewModelLazy(
            RelaxViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory }
        ).value
        val numberPicker = findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker
        numberPicker.setMinValue(0)
        // Range 0..size-1 keeps every picker value a valid displayedValues index, e.g. 6 labels
        // give values 0 to 5.
        numberPicker.setMaxValue(displayedValues.size - 1)
        numberPicker.setDisplayedValues(displayedValues)
        if (type == "breath") {
            numberPicker.setPickerNormalColor(
                ContextCompat.getColor(
                    context,
                    R.color.breath_sub_text_color
                )
            )
            numberPicker.setPickerFocusColor(
                ContextCompat.getColor(
                    context,
                    R.color.breath_primary_text_color
                )
            )
        } else {
            numberPicker.setPickerNormalColor(ContextCompat.getColor(context, R.color.color_white_50))
            numberPicker.setPickerFocusColor(ContextCompat.getColor(context, R.color.color_white))
        }
        // Runs on every value change and stores the result in selectedTime without calling the
        // number setter, so the picker is not set back to the same value.
        numberPicker.setOnValueChangedListener(object : ColorNumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: ColorNumberPicker, oldVal: Int, newVal: Int) {
                var time: Int
                // For non-breath types index 0 maps to -1 (unlimited) whatever its label says;
                // other indices convert their label to an Int, with 0 if the label is null.
                if (type != "breath") {
                    if (newVal == 0) {
                        time = -1
                    } else {
                        time = displayedValues[newVal]?.toInt() ?: 0
                    }
                    // Moving onto index 0 shows the banner over 600 ms and moving off it hides it;
                    // the flag check skips the animation while scrolling between non-zero indices.
                    if (newVal == 0) {
                        if (unlimitedFlag == 0) {
                            showBanner(600)
                            unlimitedFlag = 1
                        }
                    } else {
                        if (unlimitedFlag == 1) {
                            hideBanner(600)
                            unlimitedFlag = 0
                        }
                    }

                } else {
                    // Breath has no unlimited special case: every index converts its label, and
                    // the flag is held at 1 with no banner animation.
                    time = displayedValues[newVal]?.toInt() ?: 0

                    unlimitedFlag = 1
                }
                // Stores the selection only; the picker already shows it
                selectedTime = ListenLimitedTime.Companion.parseValue(time)
                // Keeps the collapsed texts in step with the selection, so the close animation
                // moves the current value.
                updateDisplay()
            }
        })
        // Only records the state; close reads it.
        numberPicker.setOnScrollListener(NumberPicker.OnScrollListener { picker, scrollState -> this@RelaxPicker.scrollState = scrollState })
        // The picker reports raw tap coordinates. A tap left of the left bound, right of the right
        // bound or below the bottom bound (all dimens) counts as outside and closes; taps above
        // the top are not checked.
        numberPicker.setOnClickEventXListener(object : ColorNumberPicker.OnClickEventXListener {
            override fun onClickEvent(x: Float, y: Float) {
                // A click outside the picker's active area closes it
                if (x < numberPicker.getResources()
                        .getDimensionPixelOffset(R.dimen.number_picker_click_left)
                    || x > numberPicker.getResources()
                        .getDimensionPixelOffset(R.dimen.number_picker_click_right)
                    || y > numberPicker.getResources()
                        .getDimensionPixelOffset(R.dimen.number_picker_click_bottom)
                ) {
                    close()
                }
            }
        })
        // Input stays off until the open animation ends; the open set's end listener enables both
        // views.
        numberPicker.setEnabled(false)
        val bottomView = findView(ResourceIds.ViewIds.bottom_view)!!
        bottomView.setEnabled(false)
        // Tapping the bottom area also closes, subject to the same readiness and idle-scroll check
        // in close.
        findView(ResourceIds.ViewIds.bottom_view)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                close()
            }
        })
    }

    /**
     * Returns the first index whose label equals the minute count as a string, e.g. 15 matches
     * only a label that reads exactly "15"; with no match it returns 0.
     */
    private fun indexOfTime(time: ListenLimitedTime): Int {
        for (i in displayedValues.indices) {
            if (displayedValues[i] == time.valueInMinute.toString() + "") {
                return i
            }
        }
        return 0
    }

    /**
     * Slides both banners together from -bannerOffset to their resting position over the given
     * duration.
     */
    private fun showBanner(duration: Long) {
        val bannerTopAnimator = ObjectAnimator.ofFloat(
            findView(ResourceIds.ViewIds.banner_top) as AdapterOPPOSansTextView, "translationY",
            -bannerOffset, 0f
        )
        bannerTopAnimator.setDuration(duration)
        bannerTopAnimator.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
        val bannerBottomAnimator = ObjectAnimator.ofFloat(
            findView(ResourceIds.ViewIds.banner_bottom) as AdapterOPPOSansTextView, "translationY",
            -bannerOffset, 0f
        )
        bannerBottomAnimator.setDuration(duration)
        bannerBottomAnimator.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(bannerTopAnimator).with(bannerBottomAnimator)
        animatorSet.start()
    }

    /**
     * Reverse of showBanner: slides both banners from their resting position up by bannerOffset.
     */
    private fun hideBanner(duration: Long) {
        val bannerTopAnimator = ObjectAnimator.ofFloat(
            findView(ResourceIds.ViewIds.banner_top) as AdapterOPPOSansTextView, "translationY",
            0f, -bannerOffset
        )
        bannerTopAnimator.setDuration(duration)
        bannerTopAnimator.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
        val bannerBottomAnimator = ObjectAnimator.ofFloat(
            findView(ResourceIds.ViewIds.banner_bottom) as AdapterOPPOSansTextView, "translationY",
            0f, -bannerOffset
        )
        bannerBottomAnimator.setDuration(duration)
        bannerBottomAnimator.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(bannerTopAnimator).with(bannerBottomAnimator)
        animatorSet.start()
    }

    /**
     * Ignored unless the picker reports ready and scrolling is idle; a rejected call is not
     * retried, so the user must tap again.
     */
    private fun close() {
        val numberPicker = findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker
        if (numberPicker.isReady() && scrollState == 0) {
            numberPicker.setEnabled(false)
            val bottomView = findView(ResourceIds.ViewIds.bottom_view)!!
            bottomView.setEnabled(false)
            // CLOSING is posted before the animator starts; postValue hands it to observers on the
            // main thread later, so observers may see it after the animation has begun.
            state = DrawerState.CLOSING
            closeAnimator = createCloseAnimator()
            viewModel.getDrawerState().postValue(state)
            closeAnimator?.start()
        }
    }

    /**
     * Sets the unit and number text on both fake pairs; the nullable casts mean a layout without
     * one of these views just skips it.
     */
    private fun updateDisplay() {
        // Identity check against the UNLIMITED constant; any other time shows its plural minute
        // string, e.g. 30 minutes is formatted with quantity 30.
        if (number === ListenLimitedTime.UNLIMITED) {
            val fakeUnit = findView(ResourceIds.ViewIds.fake_unit) as AdapterOPPOSansTextView?
            fakeUnit?.setText(R.string.loop_unit_new)
            val fakeUnit2 = findView(ResourceIds.ViewIds.fake_unit2) as AdapterOPPOSansTextView?
            fakeUnit2?.setText(R.string.loop_unit_new)
            val fakeNumber = findView(ResourceIds.ViewIds.fake_number) as AdapterOPPOSansTextView?
            fakeNumber?.setText(R.string.unlimited)
            val fakeNumber2 = findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView?
            fakeNumber2?.setText(R.string.unlimited)
        } else {
            val minute = resources.getQuantityString(
                R.plurals.relax_time_picker_minute,
                number.valueInMinute,
                number.valueInMinute
            )
            val fakeUnit = findView(ResourceIds.ViewIds.fake_unit) as AdapterOPPOSansTextView?
            fakeUnit?.setText(R.string.minute_unit_new)
            val fakeUnit2 = findView(ResourceIds.ViewIds.fake_unit2) as AdapterOPPOSansTextView?
            fakeUnit2?.setText(R.string.minute_unit_new)

            val fakeNumber = findView(ResourceIds.ViewIds.fake_number) as AdapterOPPOSansTextView?
            fakeNumber?.setText(minute)
            val fakeNumber2 = findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView?
            fakeNumber2?.setText(minute)
        }
    }

    /**
     * Positions are read from the current layout, so this must run after layout. The second fake
     * pair is made visible and unit hidden before the offsets are measured.
     */
    private fun createCloseAnimator(): AnimatorSet {
        val isRtl = isRTL(this)
        val fakeNumber2 = findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView
        fakeNumber2.visibility = View.VISIBLE
        val fakeUnit2 = findView(ResourceIds.ViewIds.fake_unit2) as AdapterOPPOSansTextView
        fakeUnit2.visibility = View.VISIBLE
        val unit = findView(ResourceIds.ViewIds.unit) as ConstraintLayout
        unit.visibility = View.INVISIBLE
        val textDisplay = findView(ResourceIds.ViewIds.text_display) as LinearLayout
        var startX = 0
        var endX = 0
        if (isRtl) {
            startX = textDisplay.right
            endX = fakeNumber2.right
        } else {
            startX = textDisplay.left
            endX = fakeNumber2.left
        }
        // Horizontal offset from fake_number2 to textDisplay, using left edges in LTR and right
        // edges in RTL. For example, textDisplay.left 40 and fakeNumber2.left 100 give -60, which
        // moves fake_number2 and the picker 60 px left.
        val displayOffsetLeft = startX - endX
        val startY = textDisplay.top
        val endY = fakeNumber2.top
        val displayOffsetTop = startY - endY
        // The unit is aligned on the opposite edge from the number (right in LTR, left in RTL), so
        // it lands against the trailing side of textDisplay.
        if (isRtl) {
            startX = textDisplay.left
            endX = fakeUnit2.left
        } else {
            startX = textDisplay.right
            endX = fakeUnit2.right
        }
        val unitOffsetLeft = startX - endX

        var fakeOffsetTop = 0
        val fakeOffsetAnimator: ValueAnimator
        // offsetTopAndBottom moves relative to the current position, so each update applies only
        // the delta since the last value kept in fakeOffsetTop. For example, values 0, 5, 12 apply
        // 5 then 7, adding up to displayOffsetTop.
        fakeOffsetAnimator = ValueAnimator.ofInt(0, displayOffsetTop)
        fakeOffsetAnimator.setDuration(380)
        fakeOffsetAnimator.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        fakeOffsetAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val offset = valueAnimator.animatedValue as Int
                val fakeNumber2 = findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView
                fakeNumber2.offsetTopAndBottom(offset - fakeOffsetTop)
                val fakeUnit2 = findView(ResourceIds.ViewIds.fake_unit2) as AdapterOPPOSansTextView
                fakeUnit2.offsetTopAndBottom(offset - fakeOffsetTop)
                val numberPicker = findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker
                numberPicker.offsetTopAndBottom(offset - fakeOffsetTop)
                fakeOffsetTop = offset
            }
        })
        // Same delta scheme for the horizontal move of fake_number2 and the picker.
        var fakeOffsetLeft = 0
        val animatorLeft: ValueAnimator
        animatorLeft = ValueAnimator.ofInt(0, displayOffsetLeft)
        animatorLeft.setDuration(380)
        animatorLeft.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        animatorLeft.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val offset = valueAnimator.animatedValue as Int
                (findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView)
                    .offsetLeftAndRight(offset - fakeOffsetLeft)
                val numberPicker = findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker
                numberPicker.offsetLeftAndRight(offset - fakeOffsetLeft)
                fakeOffsetLeft = offset
            }
        })
        // The unit moves by its own offset, since its edge alignment differs from the number's.
        var fakeUnitOffsetLeft = 0
        val animatorLeftUnit = ValueAnimator.ofInt(0, unitOffsetLeft)
        animatorLeftUnit.setDuration(380)
        animatorLeftUnit.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        animatorLeftUnit.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val offset = valueAnimator.animatedValue as Int
                fakeUnit2.offsetLeftAndRight(offset - fakeUnitOffsetLeft)
                fakeUnitOffsetLeft = offset
            }
        })
        // All three moves last 380 ms, so this end listener marks the end of the move. It shows
        // textDisplay again, hides the fake pair, refreshes the text and posts CLOSED.
        animatorLeftUnit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                textDisplay.visibility = View.VISIBLE
                fakeNumber2.visibility = View.INVISIBLE
                fakeUnit2.visibility = View.INVISIBLE
                updateDisplay()
                state = DrawerState.CLOSED
                viewModel.getDrawerState().postValue(state)
            }
        })
        // The fade lasts 180 ms, so the picker is gone about halfway through the 380 ms move.
        val pickerAlphaAnimator = ObjectAnimator.ofFloat(
            findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker,
            "alpha", 1f, 0f
        )
        pickerAlphaAnimator.setDuration(180)
        pickerAlphaAnimator.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))

        val animatorSet = AnimatorSet()
        // All four animators start together; the caller is close, which stores and starts the set.
        animatorSet.play(fakeOffsetAnimator).with(animatorLeft).with(animatorLeftUnit).with(pickerAlphaAnimator)
        return animatorSet
    }

    /**
     * Public; the caller starts the returned set. Offsets are measured in the opposite direction
     * from the close animation, from textDisplay toward fake_number2, and it must run after
     * layout.
     */
    fun createOpenAnimator(): AnimatorSet {
        val isRtl = isRTL(this)
        val fakeNumber2 = findView(ResourceIds.ViewIds.fake_number2) as AdapterOPPOSansTextView
        val textDisplay = findView(ResourceIds.ViewIds.text_display) as LinearLayout
        var startX = 0
        var endX = 0
        if (isRtl) {
            endX = textDisplay.right
            startX = fakeNumber2.right
        } else {
            endX = textDisplay.left
            startX = fakeNumber2.left
        }
        val displayOffsetLeft = startX - endX
        val fakeUnit2 = findView(ResourceIds.ViewIds.fake_unit2) as AdapterOPPOSansTextView
        if (isRtl) {
            startX = fakeUnit2.left
            endX = textDisplay.left
        } else {
            startX = fakeUnit2.right
            endX = textDisplay.right
        }
        val unitOffsetLeft = startX - endX
        val endY = textDisplay.top
        val startY = fakeNumber2.top
        val displayOffsetTop = startY - endY
        // Start the picker at the position of the collapsed text
        val numberPicker = findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker
        // The picker is first shifted back by the full offset, so the deltas applied below carry
        // it from the collapsed text position back to where the layout placed it.
        numberPicker.offsetTopAndBottom(-displayOffsetTop)
        numberPicker.offsetLeftAndRight(-displayOffsetLeft)
        // Unlike the close animation, this moves the first fake pair (fake_number, fake_unit)
        // together with the picker.
        var fakeOffsetTop = 0
        val fakeOffsetAnimator: ValueAnimator
        fakeOffsetAnimator = ValueAnimator.ofInt(0, displayOffsetTop)
        fakeOffsetAnimator.setDuration(250)
        fakeOffsetAnimator.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        fakeOffsetAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val offset = valueAnimator.animatedValue as Int
                (findView(ResourceIds.ViewIds.fake_number) as AdapterOPPOSansTextView).offsetTopAndBottom(offset - fakeOffsetTop)
                (findView(ResourceIds.ViewIds.fake_unit) as AdapterOPPOSansTextView).offsetTopAndBottom(offset - fakeOffsetTop)
                (findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker)
                    .offsetTopAndBottom(offset - fakeOffsetTop)
                fakeOffsetTop = offset
            }
        })
        var fakeOffsetLeft = 0
        val animatorLeft: ValueAnimator
        animatorLeft = ValueAnimator.ofInt(0, displayOffsetLeft)
        animatorLeft.setDuration(250)
        animatorLeft.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        animatorLeft.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val offset = valueAnimator.animatedValue as Int
                (findView(ResourceIds.ViewIds.fake_number) as AdapterOPPOSansTextView).offsetLeftAndRight(offset - fakeOffsetLeft)
                (findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker)
                    .offsetLeftAndRight(offset - fakeOffsetLeft)
                fakeOffsetLeft = offset
            }
        })
        var fakeUnitOffsetLeft = 0
        val animatorLeftUnit = ValueAnimator.ofInt(0, unitOffsetLeft)
        animatorLeftUnit.setDuration(250)
        animatorLeftUnit.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        animatorLeftUnit.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val offset = valueAnimator.animatedValue as Int
                (findView(ResourceIds.ViewIds.fake_unit) as AdapterOPPOSansTextView).offsetLeftAndRight(offset - fakeUnitOffsetLeft)
                fakeUnitOffsetLeft = offset
            }
        })
        // The fade-in lasts 200 ms but is delayed 50 ms, so it ends at 250 ms, together with the
        // move animators.
        val pickerAlphaAnimator = ObjectAnimator.ofFloat(
            findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker,
            "alpha", 0f, 1f
        )
        pickerAlphaAnimator.setDuration(200)
        pickerAlphaAnimator.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        // Input opens only here: textDisplay is hidden, unit shown, and the picker and bottom_view
        // enabled, so close cannot act during the open animation.
        pickerAlphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                textDisplay.visibility = View.INVISIBLE
                val unit = findView(ResourceIds.ViewIds.unit) as ConstraintLayout
                unit.visibility = View.VISIBLE
                val numberPicker = findView(ResourceIds.ViewIds.number_picker) as ColorNumberPicker
                numberPicker.isEnabled = true
                val bottomView = findView(ResourceIds.ViewIds.bottom_view)!!
                bottomView.isEnabled = true
            }
        })
        val animatorSet = AnimatorSet()
        animatorSet.play(fakeOffsetAnimator).with(animatorLeft).with(animatorLeftUnit)
        // Starts the fade 50 ms after the start of the move animators.
        animatorSet.play(pickerAlphaAnimator).after(50)
        // Stored so cancelAnimations can stop it.
        openAnimator = animatorSet
        return animatorSet
    }

    /**
     * Only for the listen type. The layout params are cast to RelativeLayout.LayoutParams, so
     * textDisplay must sit in a RelativeLayout. The margin is the given top minus the picker's top
     * margin dimen, e.g. 300 and 24 give 276.
     */
    fun setTextTop(top: Int) {
        if ("listen" == type) {
            val textDisplay = findView(ResourceIds.ViewIds.text_display) as LinearLayout
            val layoutParams = textDisplay.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = top - resources.getDimensionPixelOffset(R.dimen.relax_picker_margin_top)
            textDisplay.layoutParams = layoutParams
        }
    }

    // Looks views up by id once and caches the result
    fun findView(id: Int): View? {
        // A null result is stored but fails the non-null check below, so missing ids are looked up
        // again on every call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view != null) {
            return view
        } else {
            view = findViewById(id)
            viewCache!![id] = view
            return view
        }
    }

    /**
     * Per Animator.cancel, cancelling a running set also ends its child animators, so their end
     * listeners still run: the close set posts CLOSED, and the open set enables input.
     */
    fun cancelAnimations() {
        if (openAnimator != null) {
            openAnimator!!.cancel()
        }
        if (closeAnimator != null) {
            closeAnimator!!.cancel()
        }
    }

    companion object
}
