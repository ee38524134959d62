/*
 * Shows a right-aligned block of labelled readings followed by a coordinate line, and rebuilds the
 * readings with random values every 10 seconds. initText, called from the init block, sets the
 * style and font, builds baseText and coordinateText, and starts a java.util.Timer. The timer
 * thread calls randomizeText, which rebuilds baseText and posts the new text to the UI thread.
 * setCoordinates replaces only the coordinate line, and cancelTimer stops the timer thread.
 */
package com.coloros.spacevoice.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import java.util.Timer
import java.util.TimerTask
import p4.ColorIds
import p4.StringIds

/**
 * 地理纬度与环境参数标签视图组件
 * 展示环境的湿度、气压、温度和坐标信息
 */
class ScenesLatitudeTagView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 环境参数展示文本
    private var baseText: String = ""

    // 地理坐标文本
    private var coordinateText: String = ""

    // 计时器相关变量
    private var timer: Timer? = null
    /**
     * Kept alongside timer so that cancelTimer can cancel both and startTimer can replace them.
     */
    private var refreshTask: RefreshTask? = null

    // 环境参数展示更新任务
    inner class RefreshTask : TimerTask() {
        override fun run() {
            randomizeText()
        }
    }

    /**
     * 初始化视图配置
     * 设置样式、字体和基础文本
     */
    @SuppressLint("SetTextI18n")
    private fun initText() {
        // 设置文本样式
        setTextColor(resources.getColor(ColorIds.TEXT_COLOR, null))
        // The TextView setter takes scaled pixels, so 10 is in sp.
        textSize = 10f
        gravity = Gravity.RIGHT

        // 设置专用字体
        this.typeface =
            Typeface.createFromAsset(resources.assets, "fonts/DIN Condensed Bold.ttf")

        // 设置初始文本内容
        baseText = resources.getString(StringIds.LATITUDE_TITLE) + "\n10% - 30%" + "\n" +
                "\n" + resources.getString(StringIds.HUMIDITY_LABEL) +
                "\n" + resources.getString(StringIds.PRESSURE_LABEL) +
                "\n93 BAR" + "\n" +
                "\n" + resources.getString(StringIds.HUMIDITY_LABEL) +
                "\n" + resources.getString(StringIds.TEMPERATURE_LABEL)
        // 265 K gives -8.15, which is shown as -8℃ and 17℉ after toInt truncation.
        val celsius = 265 - 273.15f
        baseText = baseText + "\n265 K (" + celsius.toInt() + "℃;" +
                (1.8f * celsius + 32.0f).toInt() + "℉)" + "\n"

        // 设置坐标信息
        coordinateText = "\nN 22°53'8\" E 113°30'5\""
        text = baseText + coordinateText

        // 启动自动刷新计时器
        startTimer()
    }

    /**
     * 设置地理坐标信息
     * @param latitude 北纬坐标
     * @param longitude 东经坐标
     */
    @SuppressLint("SetTextI18n")
    fun setCoordinates(latitude: String, longitude: String) {
        // The leading newline keeps the coordinates on their own line after baseText.
        coordinateText = "\nN $latitude E $longitude"
        text = baseText + coordinateText
    }

    /**
     * 随机化环境参数展示
     * 模拟环境参数变化效果
     */
    @SuppressLint("SetTextI18n")
    private fun randomizeText() {
        // Runs on the Timer thread; the readings are rebuilt in a local baseText here, and the
        // property and the text are set on the UI thread.
        var baseText = resources.getString(StringIds.LATITUDE_TITLE)

        // 生成随机湿度数据
        val random = Math.random()
        // The lower bound (random - 0.5) * 6 + 10 falls between 7 and 13, and the upper bound is
        // 30 ± 3. toInt truncates toward zero, so 12.9 shows as 12.
        val humidityHigh = 30 + (Math.random() - 0.5) * 6
        baseText = baseText + "\n" + ((random - 0.5) * 6 + 10).toInt() + "% - " +
                humidityHigh.toInt() + "%" + "\n"
        baseText = baseText + "\n" + resources.getString(StringIds.HUMIDITY_LABEL) +
                "\n" + resources.getString(StringIds.PRESSURE_LABEL)

        val pressure = 93 + (Math.random() - 0.5) * 6
        baseText = baseText + "\n" + pressure.toInt() + " BAR" + "\n" +
                "\n" + resources.getString(StringIds.HUMIDITY_LABEL) +
                "\n" + resources.getString(StringIds.TEMPERATURE_LABEL)

        // Kelvin varies from 260 to 270. For example, 262.4 shows as 262 K, -10℃ and 12℉, because
        // each value is truncated separately.
        val kelvin = 265 + (Math.random() - 0.5) * 10
        val celsius = kelvin - 273.15f
        baseText = baseText + "\n" + kelvin.toInt() + " K (" + celsius.toInt() + "℃;" +
                (1.8f * celsius + 32.0f).toInt() + "℉)" + "\n"

        // 在主线程更新UI
        post {
            // Setting the text must happen on the main thread. coordinateText is read when the
            // posted block runs, so a newer setCoordinates value is kept.
            this@ScenesLatitudeTagView.baseText = baseText
            text = baseText + coordinateText
        }
    }

    /**
     * 启动自动刷新计时器
     * 每10秒更新一次数据
     */
    private fun startTimer() {
        // 先取消可能存在的计时器
        cancelTimer()

        // 创建新的计时器任务
        refreshTask = RefreshTask()
        timer = Timer()
        // A periodic schedule is fixed-delay, so a late run pushes the following runs back.
        timer?.schedule(refreshTask, 10000, 10000) // 10秒后开始，每10秒执行一次
    }

    /**
     * 取消计时器
     * 用于释放资源
     */
    public fun cancelTimer() {
        // Nulling both fields lets startTimer create fresh ones. Within this class cancelTimer is
        // called only from startTimer, so the owner must call it to end the timer thread.
        try {
            refreshTask?.cancel()
            refreshTask = null
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 视图初始化
    init {
        // This block follows the property declarations, so baseText, coordinateText and the timer
        // fields already hold their defaults when initText overwrites them.
        initText()
    }
}
