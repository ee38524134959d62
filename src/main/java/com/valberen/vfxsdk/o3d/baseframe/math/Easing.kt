/*
 * Computes eased interpolations: each curve takes a start value, an end value and a progress t,
 * shapes t, scales the result by end - start and adds start. EaseType names the curves, and
 * getEasing turns a constant into a function reference with the shared (start, end, t) signature,
 * so a caller can pick a curve at runtime and call it every frame. Everything lives in the
 * companion object and keeps no state, so calls need no order or instance. Besides the curves,
 * clerp interpolates angles in degrees the short way round and punch gives a decaying oscillation.
 * Most curves expect t in [0,1] and do not clamp it; only spring passes t through Math.clamp01.
 */
package com.valberen.vfxsdk.o3d.baseframe.math

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 *
 * 缓动函数 Easing Functions
 *
 */
class Easing {

    /**
     * 缓动类型
     */
    enum class EaseType {
        /**
         * Each constant has a same-named function in the companion, and getEasing's when
         * expression must cover every constant, so a new constant needs a matching function and
         * branch or the code will not compile.
         */
        linear, easeInQuad, easeOutQuad, easeInOutQuad, easeInCubic, easeOutCubic,
        easeInOutCubic, easeInQuart, easeOutQuart, easeInOutQuart, easeInQuint,
        easeOutQuint, easeInOutQuint, easeInSine, easeOutSine, easeInOutSine,
        easeInExpo, easeOutExpo, easeInOutExpo, easeInCirc, easeOutCirc,
        easeInOutCirc, spring, easeInBounce, easeOutBounce,
        easeInOutBounce, easeInBack, easeOutBack, easeInOutBack, easeInElastic,
        easeOutElastic, easeInOutElastic
    }

    /**
     * All functions are called through the class name, as in Easing.easeInQuad, with no instance.
     */
    companion object {

        /**
         * 对比两个角度 start 与 end 的大小，如果它们相差超过180度，说明直接根据大小判断不正确。
         * 此时让 end 加上或者减去360度，然后再比较它们的大小，应该能得到正确结果（主要是结束角度减去360或者加上360度）。
         */
        fun clerp(start: Float, end: Float, t: Float): Float {
            // Beyond 180 degrees of difference, the direct path between the two angles is the long
            // way round.
            val half = abs(180.0f)
            var retval = 0.0f
            val diff = end - start
            // Example: start 350, end 10 gives diff -340, tempStart 10, tempEnd 20, so the result
            // runs from 350 to 370 as t goes 0 to 1; the result is not wrapped back into [0, 360).
            retval = if (diff < -half) {
                val tempStart = 360.0f - start
                val tempEnd = tempStart + end
                start + tempEnd * t
            } else if (diff > half) {
                // Example: start 10, end 350 gives tempEnd 10 and a local end of 20, so the result
                // runs from 10 down to -10, crossing 0 rather than 180.
                val tempEnd = 360.0f - end
                val end = tempEnd + start
                start + -end * t
            } else {
                // Within 180 degrees, plain linear interpolation already takes the short way.
                start + diff * t
            }
            return retval
        }

        /**
         * Decaying oscillation scaled by [value].
         *  t==0 returns 0
         *  t==1 returns 0
         *  powf(2, -10 * t) will approach 0 as t approaches 1
         * @param value
         * @param t
         */
        fun punch(value: Float, t: Float): Float {
            // asin(0f) is 0, so the sine argument is t*2π/0.3, crossing zero every 0.15 of t while
            // 2^(-10t) shrinks the swing; with value 1 and t 0.075, the result is about 0.595 *
            // sin(π/2) = 0.595.
            return if(t==0f) 0f else if(t==1f) 0f else (value * 2.0f.pow(-10 * t) * sin((t * 1 - (0.047746483f * asin(0f))) * (2 * PI).toFloat() / 0.3f))
        }

        // Returns the easing function for the given type
        fun getEasing(eType: EaseType): (Float, Float, Float)->Float{
            return when (eType) {
                EaseType.easeInQuad ->  Easing::easeInQuad
                EaseType.easeOutQuad -> Easing::easeOutQuad
                EaseType.easeInOutQuad -> Easing::easeInOutQuad
                EaseType.easeInCubic ->  Easing::easeInCubic
                EaseType.easeOutCubic -> Easing::easeOutCubic
                EaseType.easeInOutCubic -> Easing::easeInOutCubic
                EaseType.easeInQuart ->  Easing::easeInQuart
                EaseType.easeOutQuart -> Easing::easeOutQuart
                EaseType.easeInOutQuart -> Easing::easeInOutQuart
                EaseType.easeInQuint ->  Easing::easeInQuint
                EaseType.easeOutQuint -> Easing::easeOutQuint
                EaseType.easeInOutQuint -> Easing::easeInOutQuint
                EaseType.easeInSine ->  Easing::easeInSine
                EaseType.easeOutSine -> Easing::easeOutSine
                EaseType.easeInOutSine -> Easing::easeInOutSine
                EaseType.easeInExpo ->  Easing::easeInExpo
                EaseType.easeOutExpo -> Easing::easeOutExpo
                EaseType.easeInOutExpo -> Easing::easeInOutExpo
                EaseType.easeInCirc ->  Easing::easeInCirc
                EaseType.easeOutCirc -> Easing::easeOutCirc
                EaseType.easeInOutCirc -> Easing::easeInOutCirc
                EaseType.linear -> Easing::linear
                EaseType.spring -> Easing::spring
                EaseType.easeInBounce ->  Easing::easeInBounce
                EaseType.easeOutBounce -> Easing::easeOutBounce
                EaseType.easeInOutBounce -> Easing::easeInOutBounce
                EaseType.easeInBack ->  Easing::easeInBack
                EaseType.easeOutBack -> Easing::easeOutBack
                EaseType.easeInOutBack -> Easing::easeInOutBack
                EaseType.easeInElastic ->  Easing::easeInElastic
                EaseType.easeOutElastic -> Easing::easeOutElastic
                EaseType.easeInOutElastic -> Easing::easeInOutElastic
            }
        }


        fun linear(start: Float, end: Float, t: Float): Float {
            return Math.lerp(start, end, t)
        }

        fun easeInQuad(start: Float, end: Float, t: Float): Float {
            // With start 0, end 10 and t 0.5, the result is 2.5.
            return (end - start) * t * t + start
        }

        fun easeOutQuad(start: Float, end: Float, t: Float): Float {
            // -(t)(t - 2) equals t(2 - t), so the curve starts fast; with start 0, end 10 and t
            // 0.5, the result is 7.5.
            return -(end - start) * t * (t - 2) + start
        }

        fun easeInOutQuad(start: Float, end: Float, t: Float): Float {
            var t = t
            // Doubling t splits the curve into two halves over half the range each; t 0.25 becomes
            // 0.5 and gives 1.25 for the range 0 to 10.
            t /= 0.5f
            var retval: Float
            retval = if (t < 1) {
                (end - start) / 2 * t * t + start
            } else {
                // Second half: t 0.75 becomes 1.5, then 0.5, giving -5 * (-0.75 - 1) = 8.75; t 1
                // gives exactly 10.
                t--
                -(end - start) / 2 * (t * (t - 2) - 1) + start
            }
            return retval
        }

        fun easeInCubic(start: Float, end: Float, t: Float): Float {
            return (end - start) * t * t * t + start
        }

        fun easeOutCubic(start: Float, end: Float, t: Float): Float {
            var t = t
            // Shifting to t - 1 makes (t-1)³ + 1 run from 0 to 1; t 0.5 gives 0.875, or 8.75 for
            // the range 0 to 10.
            t--
            return (end - start) * (t * t * t + 1) + start
        }

        fun easeInOutCubic(start: Float, end: Float, t: Float): Float {
            var t = t
            var retval: Float
            t /= 0.5f
            retval = if (t < 1) {
                (end - start) / 2 * t * t * t + start
            } else {
                // Shifting by 2 maps the second half onto -1 to 0; t 0.75 becomes -0.5, giving 5 *
                // 1.875 = 9.375.
                t -= 2.0f
                (end - start) / 2 * (t * t * t + 2) + start
            }
            return retval
        }

        fun easeInQuart(start: Float, end: Float, t: Float): Float {
            return (end - start) * t * t * t * t + start
        }

        fun easeOutQuart(start: Float, end: Float, t: Float): Float {
            var t = t
            t -= 1
            // t 0.5 becomes -0.5, so the result is -10 * (0.0625 - 1) = 9.375 for the range 0 to
            // 10.
            return -(end - start) * (t * t * t * t - 1) + start
        }

        fun easeInOutQuart(start: Float, end: Float, t: Float): Float {
            var t = t
            var retval = 0.0f
            t /= 0.5f
            retval = if (t < 1) {
                (end - start) / 2 * t * t * t * t + start
            } else {
                // t 0.75 becomes -0.5, giving -5 * (0.0625 - 2) = 9.6875.
                t -= 2.0f
                -(end - start) / 2 * (t * t * t * t - 2) + start
            }
            return retval
        }

        fun easeInQuint(start: Float, end: Float, t: Float): Float {
            return (end - start) * t * t * t * t * t + start
        }

        fun easeOutQuint(start: Float, end: Float, t: Float): Float {
            var t = t
            // t 0.5 becomes -0.5, giving 10 * 0.96875 = 9.6875.
            t--
            return (end - start) * (t * t * t * t * t + 1) + start
        }

        fun easeInOutQuint(start: Float, end: Float, t: Float): Float {
            var t = t
            var retval = 0.0f
            t /= 0.5f
            retval = if (t < 1) {
                (end - start) / 2 * t * t * t * t * t + start
            } else {
                // t 0.75 becomes -0.5, giving 5 * 1.96875 = 9.84375.
                t -= 2.0f
                (end - start) / 2 * (t * t * t * t * t + 2) + start
            }

            return retval
        }

        fun easeInSine(start: Float, end: Float, t: Float): Float {
            // This equals (end - start) * (1 - cos(tπ/2)) + start; t 0.5 gives about 2.93 for the
            // range 0 to 10.
            return -(end - start) * cos(t / 1 * (PI / 2).toFloat()) + (end - start) + start
        }

        fun easeOutSine(start: Float, end: Float, t: Float): Float {
            // t 0.5 gives sin(π/4), about 7.07 for the range 0 to 10.
            return (end - start) * sin(t / 1 * (PI / 2).toFloat()) + start
        }

        fun easeInOutSine(start: Float, end: Float, t: Float): Float {
            // This equals (1 - cos(πt)) / 2 of the range; t 0.5 gives exactly half.
            return -(end - start) / 2 * (cos(t * PI.toFloat() / 1) - 1) + start
        }

        fun easeInExpo(start: Float, end: Float, t: Float): Float {
            // At t 0 this yields start + (end - start) / 1024 rather than start exactly; at t 1 it
            // yields end.
            return (end - start) * 2.0f.pow(10 * (t / 1 - 1)) + start
        }

        fun easeOutExpo(start: Float, end: Float, t: Float): Float {
            // At t 1 this yields start + (end - start) * 1023/1024; at t 0 it yields start.
            return (end - start) * (-(2.0f.pow(-10 * t / 1)) + 1) + start
        }

        fun easeInOutExpo(start: Float, end: Float, t: Float): Float {
            var t = t
            t /= 0.5f
            return if (t < 1) {
                (end - start) / 2 * 2.0f.pow(10 * (t - 1)) + start
            } else {
                // t 0.5 becomes 1 and takes this branch, where t 0 gives (end - start) / 2 * 1,
                // the midpoint.
                t--
                (end - start) / 2 * (-(2.0f.pow(-10 * t)) + 2) + start
            }

        }

        fun easeInCirc(start: Float, end: Float, t: Float): Float {
            // sqrt needs |t| ≤ 1, and a negative Float argument gives NaN; t 0.5 gives 1 - 0.866,
            // about 1.34 for the range 0 to 10.
            return -(end - start) * (sqrt(1 - t * t) - 1) + start
        }

        fun easeOutCirc(start: Float, end: Float, t: Float): Float {
            var t = t
            // t 0.5 becomes -0.5, giving sqrt(0.75), about 8.66 for the range 0 to 10.
            t--
            return (end - start) * sqrt(1 - t * t) + start
        }

        fun easeInOutCirc(start: Float, end: Float, t: Float): Float {
            var t = t
            var retval = 0.0f
            t /= 0.5f
            retval = if (t < 1) {
                -(end - start) / 2 * (sqrt(1 - t * t) - 1) + start
            } else {
                // t 0.75 becomes -0.5, giving 5 * (0.866 + 1), about 9.33.
                t -= 2.0f
                (end - start) / 2 * (sqrt(1 - t * t) + 1) + start
            }
            return retval
        }

        fun spring(aStart: Float, aEnd: Float, t: Float): Float {
            var t = t
            t = Math.clamp01(t)
            var aStart = aStart
            var aEnd = aEnd
            // From here on aEnd holds the range, not the end value.
            aEnd -= aStart
            // The factor is 0 at t 0 and 1 at t 1, where (1 - t)^2.2 vanishes; between them the
            // sine term overshoots, and t 0.5 gives 1.6 * (0.721 * 0.218 + 0.5), about 1.05, which
            // is 5% past end.
            aStart += aEnd * ((1.0f + (1.2f * (1.0f - t))) * (sin((PI.toFloat() * t) * (0.2f + 2.5f * t * t * t)) * (1f - t).pow(2.2f) + t))
            return aStart

        }

        /**
         * @param start The start value
         * @param end The end value
         * @param t time ranging [0,1]
         */
        fun easeInBounce(start: Float, end: Float, t: Float): Float {
            val valueRange = end - start
            // Mirrors easeOutBounce in time and value: t 0 gives range - range + start = start,
            // and t 1 gives range - 0 + start = end.
            return (valueRange - easeOutBounce(0f, valueRange, 1f - t) + start)
        }

        /**
         * @param aStart The start value
         * @param aEnd The end value
         * @param t time ranging [0,1]
         */
        fun easeOutBounce(aStart: Float, aEnd: Float, t: Float): Float {
            val valueRange = aEnd - aStart
            val normalizedTime = t / 1f

            // There are four parabolic segments, breaking near 0.364, 0.727 and 0.909; 7.5625 is
            // 2.75², so the first segment reaches the full range exactly at 1/2.75.
            if (normalizedTime < (1 / 2.75f)) {
                return valueRange * (7.5625f * normalizedTime * normalizedTime) + aStart
            } else if (normalizedTime < (2 / 2.75f)) {
                val factor2 = normalizedTime - (1.5f / 2.75f)
                // Each later parabola is centred in its segment with a floor of 0.75, 0.9375 or
                // 0.984375, so each rebound is smaller than the last.
                return valueRange * (7.5625f * factor2 * factor2 + 0.75f) + aStart
            } else if (normalizedTime < (2.5 / 2.75)) {
                val factor2 = normalizedTime - (2.25f / 2.75f)
                return valueRange * (7.5625f * factor2 * factor2 + 0.9375f) + aStart
            } else {
                val factor2 = normalizedTime - (2.625f / 2.75f)
                // At t 1, factor2 is 1/22, and 7.5625/484 = 0.015625, which plus 0.984375 gives
                // exactly aEnd.
                return valueRange * (7.5625f * factor2 * factor2 + 0.984375f) + aStart
            }
        }


        /**
         * @param aStart The start value
         * @param aEnd The end value
         * @param t time ranging [0,1]
         */
        fun easeInOutBounce(aStart: Float, aEnd: Float, t: Float): Float {
            var diffValue = aEnd - aStart    //函数域值中差

            if (t < 0.5f) {
                // In the first half, easeInBounce over double-speed time covers half the range; at
                // t 0.5 both halves meet at aStart + diffValue / 2.
                return easeInBounce(0f, diffValue, t * 2) * 0.5f + aStart
            }
            return easeOutBounce(0f, diffValue, t * 2 - 1) * 0.5f + diffValue * 0.5f + aStart
        }

        /**
         * @param aStart The start value
         * @param aEnd The end value
         * @param t time ranging [0,1]
         */
        fun easeInBack(aStart: Float, aEnd: Float, t: Float): Float {
            // s sets the overshoot: t 0.5 gives 0.25 * (1.3508 - 1.7016), about -0.088 of the
            // range, so the value dips below aStart before rising.
            val s = 1.70158f
            val t2 = t / 1f
            return (aEnd - aStart) * t2 * t2 * ((s + 1) * t2 - s) + aStart
        }

        /**
         * @param aStart The start value
         * @param aEnd The end value
         * @param t time ranging [0,1]
         */
        fun easeOutBack(aStart: Float, aEnd: Float, t: Float): Float {
            val s = 1.70158f
            // t 0.5 gives t2 = -0.5 and a factor of about 1.088, so the value passes aEnd and
            // settles back by t 1.
            val t2 = t / 1f - 1
            return (aEnd - aStart) * (t2 * t2 * ((s + 1) * t2 + s) + 1) + aStart
        }

        /**
         * @param aStart The start value
         * @param aEnd The end value
         * @param t time ranging [0,1]
         */
        fun easeInOutBack(aStart: Float, aEnd: Float, t: Float): Float {
            var t = t
            // s is about 2.595, a larger overshoot for two halves that are each half as long.
            val s = 1.70158f * 1.525f
            t /= 0.5f
            if (t < 1) {
                return (aEnd - aStart) / 2f * (t * t * ((s + 1) * t - s)) + aStart
            }
            t -= 2
            return (aEnd - aStart) / 2f * (t * t * ((s + 1) * t + s) + 2) + aStart
        }

        /**
         * @param aStart The start value
         * @param aEnd The end value
         * @param t time ranging [0,1]
         */
        fun easeInElastic(aStart: Float, aEnd: Float, t: Float): Float {
            var t = t
            val period = 0.3f
            val diffValue = aEnd - aStart
            //函数域值中差

            if (t == 0f) {
                // Both endpoints return exactly, instead of relying on 2^(±10) being close to 0 or
                // 1.
                return aStart
            }
            t /= 1f
            if (t == 1f) {
                return aStart + diffValue
            }

            t -= 1
            // After the shift, the amplitude 2^(10(t-1)) grows toward the end; the sine has period
            // 0.3 and a phase offset of period/4.
            return -(diffValue * 2.0f.pow(10 * t) * sin((t * 1f - period / 4) * (2 * PI).toFloat() / period)) + aStart
        }

        fun easeOutElastic(aStart: Float, aEnd: Float, t: Float): Float {
            var t = t
            val period = 0.3f
            val diffValue = aEnd - aStart
            //函数域值中差

            if (t == 0f) {
                return aStart
            }

            t /= 1f
            if (t == 1f) {
                return aStart + diffValue
            }

            // Oscillates about aEnd with decaying 2^(-10t); t 0.075 makes the sine argument 0, so
            // the value is exactly aEnd.
            return (diffValue * 2.0f.pow(-10 * t) * sin((t * 1 - period / 4) * (2 * PI).toFloat() / period) + diffValue + aStart)
        }

        fun easeInOutElastic(aStart: Float, aEnd: Float, t: Float): Float {
            var t = t
            val period = 0.3f

            val diffValue = aEnd - aStart

            if (t == 0f) {
                return aStart
            }
            t /= 0.5f
            // An input t of 1 doubles to 2, so the end value returns exactly.
            if (t == 2f) {
                return aStart + diffValue
            }

            if (t < 1) {
                t -= 1
                return -0.5f * (diffValue * 2.0f.pow(10 * t) * sin((t * 1 - (period / 4)) * (2 * PI).toFloat() / period)) + aStart
            }

            t -= 1
            return 0.5f * diffValue * 2.0f.pow(-10 * t) * sin((t * 1 - (period / 4)) * (2 * PI).toFloat() / period) + diffValue + aStart
        }
    }
}
