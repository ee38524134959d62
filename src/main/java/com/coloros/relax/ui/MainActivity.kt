/*
 * Builds the app's one screen out of three fragment containers: a side menu, the main content area
 * and a sliding "more" panel. The activity creates these fragments fresh or recovers them after
 * recreation, then swaps them as the RelaxViewModel LiveData changes. Observers for menuPage,
 * itemType, backAction and assistStatus run FragmentTransactions and restyle shared header views
 * inside the RelaxBaseLayout. The fragment fields are assigned in onCreate, before any observer
 * can first fire when the activity starts. Back presses walk the same state in order: menu pages,
 * the open panel, a running game, then a double-press exit.
 */
package com.coloros.relax.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.RelaxStatistics
import com.coloros.basic.utils.RomVersionUtil
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.basic.utils.ToastUtil
import com.coloros.basic.utils.isRtl
import com.coloros.basic.utils.setLayoutFullScreen
import com.coloros.basic.utils.setNavigationBar
import com.coloros.basic.utils.setStatusBar
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.support.PrivacyPageJumper
import com.coloros.relax.ui.cityvoice.CityVoiceFragment
import com.coloros.relax.ui.cityvoice.CityVoiceListener
import com.coloros.relax.ui.game.BalloonFragment
import com.coloros.relax.ui.game.BreathSettingsFragment
import com.coloros.relax.ui.game.BreatheFragment
import com.coloros.relax.ui.game.CoinGameFragment
import com.coloros.relax.ui.game.FluidFragment
import com.coloros.relax.ui.listen.ListenFragment
import com.coloros.relax.ui.listen.medialist.MediaListFragment
import com.coloros.relax.ui.statestyle.BaseStateDialogFragment
import com.coloros.relax.ui.statestyle.ButtonActionListener
import com.coloros.relax.ui.statestyle.FullStatementStateDialogFactory
import com.coloros.relax.ui.widget.CalmButton
import com.coloros.relax.ui.widget.ContentLayout
import com.coloros.relax.ui.widget.RelaxBaseLayout
import com.coloros.relax.ui.widget.RelaxTitleView
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.TabType
import com.coloros.relax.viewmodel.EffectType
import com.coloros.relax.viewmodel.MenuPage
import com.coloros.relax.viewmodel.BackAction
import com.coloros.relax.viewmodel.ScrollDirection
import com.coloros.relax.viewmodel.DrawerState
import com.coloros.relax.viewmodel.FollowMode
import com.garberex.appcompat.util.DarkModeUtil
import com.garberex.responsiveui.config.UIConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps one reference per page fragment so the same instances are reused on every switch. Identity
 * checks against these fields, such as mContentFragment == mBreatheFragment, are how every method
 * tells which screen is showing.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Shared by all instances and bound to the looper of the thread that first touches the
         * companion object. It re-enables the calm page buttons after a delay, and onDestroy drops
         * all of its pending callbacks.
         */
        private val handler = Handler()
    }

    /**
     * Scoped to this activity, so the instance and its LiveData values outlive configuration
     * recreation; restoreFragments depends on that when it posts backAction values.
     */
    private val mViewModel: RelaxViewModel by viewModels()
    private lateinit var mMenuFragment: MenuFragment
    /**
     * The fragment currently showing in R.id.menu_container; switchMenu compares against it to
     * skip a transaction when the target is already shown.
     */
    private lateinit var mSlideFragment: Fragment
    /**
     * The fragment currently showing in R.id.content; onBackPressed and several observers choose
     * their branch by comparing it to the page fields below.
     */
    private lateinit var mContentFragment: Fragment
    /**
     * The fragment placed in R.id.more_container when content opens with big set: the media list
     * for the listen page, or breath settings for the breathe game.
     */
    private lateinit var mMoreFragment: Fragment

    /**
     * Each field is set once, in initFragments on a fresh start, or in restoreFragments from the
     * FragmentManager, with new unadded instances for pages that were not found.
     */
    private lateinit var mMenuAboutFragment: MenuAboutFragment
    private lateinit var mSettingsFragment: MainSettingsFragment
    private lateinit var mListenFragment: ListenFragment
    private lateinit var mCalmFragment: CalmFragment
    private lateinit var mMediaListFragment: MediaListFragment
    private lateinit var mBreatheFragment: BreatheFragment
    private lateinit var mBreathSettingsFragment: BreathSettingsFragment
    private lateinit var mFluidFragment: FluidFragment
    private lateinit var mCoinGameFragment: CoinGameFragment
    private lateinit var mBalloonFragment: BalloonFragment
    private lateinit var mCityVoiceFragment: CityVoiceFragment

    /**
     * True until the enter animation has run in this task; it is stored under "first_enter" and
     * read back in onCreate.
     */
    private var firstEnter = true
    private var keepScreenOn = false
    /**
     * Time of the last back press that showed the exit toast; confirmExit measures the 1500 ms
     * window from it.
     */
    private var lastBackPressTime = 0L
    /**
     * Written by the launch coroutine; while it is still 0, onDestroy skips the exit and duration
     * reports.
     */
    private var startTime = 0L

    //菜单图标当前的颜色
    private var currentColor = 0


    /**
     * Tints the view by animating an ARGB int from colorFrom to colorTo, interpolating each
     * channel separately. Every frame is applied through setColorFilter. Nothing keeps a handle to
     * the animator, so it runs to completion even if another animation starts on the same view.
     */
    private fun startColorAnimation(colorFrom: Int, colorTo: Int, duration: Long, view: ImageView) {
        //创建ValueAnimator对象，并设置动画的开始值和结束值
        val animator = ValueAnimator.ofArgb(colorFrom, colorTo)
        //设置动画的持续时间
        animator.duration = duration
        // Control points (0.3, 0) and (0.1, 1) give a curve that moves quickly early and eases
        // slowly into colorTo.
        val pathInterpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        animator.interpolator = pathInterpolator
        //添加动画更新监听器，用于处理动画进度的变化
        animator.addUpdateListener { valueAnimator ->
            //获取当前动画帧的颜色值
            val intermediateColor = valueAnimator.animatedValue as Int
            //将中间颜色设置给ImageView的颜色滤镜
            view.setColorFilter(intermediateColor)
        }
        //开始动画
        animator.start()
    }

    /**
     * Maps a view id to its view for the activity's lifetime. Kotlin's getOrPut treats a stored
     * null as missing, so an id that found no view is looked up again on the next call.
     */
    private val viewCache = HashMap<Int, View?>()

    /**
     * Chooses between a fresh start and a restore. On a fresh start without agreement it shows the
     * statement dialog; after recreation it reconnects the dialog the FragmentManager already
     * brought back. The anonymous listener is not part of saved state, so without this step the
     * restored dialog's buttons would have no handler.
     */
    private fun checkStatement(savedInstanceState: Bundle?) {
        // Both conditions are needed: after recreation the FragmentManager re-creates the dialog
        // itself, and showing another one would stack a duplicate.
        if (!SettingsStore.instance.isAgreeStatement() && savedInstanceState == null) {
            val dialogFragment = FullStatementStateDialogFactory.createFragment()
            dialogFragment.setListener(object : ButtonActionListener {
                override fun onExit() {
                    PrivacyPageJumper.openAboutPage(this@MainActivity)
                }

                override fun onConfirm() {
                    PrivacyPageJumper.jumpToPrivacyPage()
                }
            })
            // The tag must match the lookup in the restore branch below, which is how the restored
            // dialog is found again.
            dialogFragment.show(this.supportFragmentManager, "StatementDialogFragment")
        }
        if (savedInstanceState != null) {
            // The safe cast yields null when no dialog was restored, for example once the
            // statement has been agreed, and setListener is then skipped.
            val dialogFragment: BaseStateDialogFragment? = this.supportFragmentManager
                .findFragmentByTag("StatementDialogFragment") as? BaseStateDialogFragment
            dialogFragment?.setListener(object : ButtonActionListener {
                override fun onExit() {
                    PrivacyPageJumper.openAboutPage(this@MainActivity)
                }

                override fun onConfirm() {
                    PrivacyPageJumper.jumpToPrivacyPage()
                }
            })
            restoreFragments()
        } else {
            initFragments()
        }
    }

    /**
     * Handles back in priority order: menu pages first, then the more panel, then leaving a game
     * for the calm page, and finally a double-press exit from top-level pages. When no branch
     * matches, for example city voice content with its detail active, the press is consumed and
     * super is not called.
     */
    override fun onBackPressed() {
        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).apply {
            if (isMenuOpened()) {
                // The about page steps back to settings, and settings steps back to the base menu;
                // only the base menu page lets the press reach menuPanel.start().
                if (mSlideFragment == mMenuAboutFragment) {
                    mViewModel.menuPage.value = MenuPage.SETTING
                    return
                }
                if (mSlideFragment == mSettingsFragment) {
                    mViewModel.menuPage.value = MenuPage.MENU
                    return
                }
                // The same menuPanel.start() call that switchMainContent makes after changing
                // content.
                menuPanel.start()
            } else if (isMoreOpened()) {
                // The media list panel clears its view cache and closes with animateMoreTo(true),
                // then is told through onPanelClosed. Any other panel closes with
                // animateMoreTo(false) and switches the header button back to the close icon
                // through backAction.
                if (mMoreFragment == mMediaListFragment) {
                    mMediaListFragment.clearViewCache()
                    animateMoreTo(true) {
                        mMediaListFragment.onPanelClosed()
                    }
                } else {
                    animateMoreTo(false) {
                        mViewModel.backAction.value = BackAction.CLOSE
                    }
                }
            } else if (!isRapidClick() && (mContentFragment == mBreatheFragment || mContentFragment == mCoinGameFragment
                        || mContentFragment == mFluidFragment || mContentFragment == mBalloonFragment)
            ) {
                // This branch evaluates isRapidClick on every press that reaches it, even on
                // non-game pages, so lastClickTime moves with it. A game exit comes within 320 ms
                // of the previous checked click is ignored.
                findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                    (this as FrameLayout).visibility = View.GONE
                }
                // big is false, so switchGame replaces the game with the calm page using the
                // return animations and resets the content layout instead of opening a panel.
                switchGame(mCalmFragment, false, false)
                // The itemType observer then runs switchMainContent(CAlM). Its switchContent call
                // returns early because the calm page is already the content, but the menu icon
                // tint, title visibility and backAction still reset.
                mViewModel.itemType.value = TabType.CAlM
                // The menu button may have been hidden or faded while the game showed, so
                // visibility, alpha and clickability are all restored.
                findCachedView(ResourceIds.ViewIds.img_menu).apply {
                    (this as FrameLayout).visibility = View.VISIBLE
                }
                findCachedView(ResourceIds.ViewIds.img_menu).apply {
                    (this as FrameLayout).alpha = 1f
                }
                findCachedView(ResourceIds.ViewIds.img_menu).apply {
                    (this as FrameLayout).isClickable = true
                }
                mViewModel.drawerState.value = DrawerState.CLOSED
            } else if ((mContentFragment != mCityVoiceFragment || !mCityVoiceFragment.isDetailActive()) &&
                (mContentFragment == mListenFragment
                        || mContentFragment == mCalmFragment
                        || mContentFragment == mCityVoiceFragment)
            ) {
                // confirmExit returns true only on a second press within 1500 ms. Listen playback
                // is paused before the default back handling finishes the activity.
                if (confirmExit()) {
                    stopListenPlayback()
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Order matters: screen status and density are prepared before setContentView, so the layout
     * is inflated after the adjustment. The window is configured before the fragments are created
     * or restored, and observers are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenStatusUtil.instance.init(this)
        RomVersionUtil.adjustDensity(this)
        // Defaults to true when the key is absent, so a restored bundle without it still lets the
        // enter animation run.
        savedInstanceState?.run {
            firstEnter = this.getBoolean("first_enter", true)
        }
        // setDecorFitsSystemWindows exists only from API 30, hence the version check; on folding
        // displays the content is then laid out behind the system bars.
        if (ScreenStatusUtil.instance.isDisplayFold() && Build.VERSION.SDK_INT >= 30) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.setDecorFitsSystemWindows(false)
        }
        // 折叠屏处于展开状态时不限制方向，否则锁定竖屏
        requestedOrientation =
            if (ScreenStatusUtil.instance.isDisplayFold() && ScreenStatusUtil.instance.getScreenStatus() === UIConfig.Status.UNFOLD) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        setContentView(R.layout.activity_main)

        // Without a dispatcher this runs on Dispatchers.Default, off the main thread. If the
        // activity is destroyed before it runs, startTime is still 0 and onDestroy skips the exit
        // reports.
        GlobalScope.launch {
            startTime = System.currentTimeMillis()
            RelaxStatistics.instance.reportLaunchApp(this@MainActivity, startTime)
        }

        setupWindow()
        checkStatement(savedInstanceState)
        observeViewModel(mViewModel, this)
    }

    /**
     * Closes out the statistics session first. The exit and last-duration reports need the launch
     * timestamp; for example, a launch at 10000 and an exit at 70000 reports 60000 ms.
     */
    override fun onDestroy() {
        RelaxStatistics.instance.updateDuration(false, true)
        if (startTime != 0L) {
            RelaxStatistics.instance.reportExitApp(this, System.currentTimeMillis())
            RelaxStatistics.instance.reportLastDuration(this, System.currentTimeMillis() - startTime)
        }
        ToastUtil.cancelToast()
        // Passing null removes every callback on the shared handler, including the delayed button
        // re-enable from switchGame.
        handler.removeCallbacksAndMessages(null)
        if (mContentFragment == mListenFragment) {
            mListenFragment.setScreenLit(true)
        }
        super.onDestroy()
    }

    /**
     * Density is adjusted again when the activity comes back from the stopped state, as in
     * onCreate.
     */
    override fun onRestart() {
        super.onRestart()
        RomVersionUtil.adjustDensity(this)
    }

    override fun onResume() {
        super.onResume()
        // The enter animation runs at most once per task. firstEnter is saved in
        // onSaveInstanceState so recreation does not replay it. Before the statement is agreed,
        // the agreement (enabled) starts it instead.
        if (SettingsStore.instance.isAgreeStatement() && firstEnter) {
            runEnterAnimation()
            firstEnter = false
        }
        keepScreenOn = SettingsStore.instance.isScreenAlwaysOn()
        // The flag follows the setting each time the activity resumes.
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate.
        outState.putBoolean("first_enter", firstEnter)
    }

    override fun onStart() {
        super.onStart()
        RelaxStatistics.instance.updateDuration(true, false)
    }

    /**
     * mCalmFragment is assigned by both initFragments and restoreFragments, so its practice
     * duration is available here.
     */
    override fun onStop() {
        super.onStop()
        RelaxStatistics.instance.updateDuration(false, false)
        RelaxStatistics.instance.reportBackgroundDuration(
            this,
            mCalmFragment.getBreathePracticeDuration()
        )
        RelaxStatistics.instance.reportDeviceInfo(this)
    }

    /**
     * On API 28 and newer, non-folding displays let the window draw into the display cutout area
     * on the short edges. Navigation bar, status bar and full-screen layout are then set through
     * the shared window extension functions.
     */
    private fun setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!ScreenStatusUtil.instance.isDisplayFold()) {
                val params = window.attributes
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = params
            }
        }
        window.setNavigationBar(false)
        setStatusBar(true)
        setLayoutFullScreen()
    }

    /**
     * Rebuilds the fragment fields after recreation from what the FragmentManager restored, then
     * re-applies the UI state the live transitions would have set. It recovers menu pages by tag
     * and the panel and content by container id. It re-attaches click handlers and header styling,
     * and fills every remaining field with a new instance. The three local flags record which kind
     * of content page came back.
     */
    private fun restoreFragments() {
        // 恢复的是聆听或呼吸页面
        var restoreListenOrBreathe = false
        // 恢复的页面使用深色菜单图标
        var useDarkMenuIcon = false
        // 恢复的是硬币、流体或气球游戏
        var restoreGame = false
        this.supportFragmentManager
            .findFragmentByTag("com.coloros.relax.ui.MainActivity/tag_menu").apply {
                // A missing tag casts to null and yields a new instance that is not yet added;
                // switchMenu adds it with the same tag when it is first shown.
                mMenuFragment = this as MenuFragment? ?: MenuFragment()
            }
        this.supportFragmentManager
            .findFragmentByTag("com.coloros.relax.ui.MainActivity/tag_setting").apply {
                mSettingsFragment = this as MainSettingsFragment? ?: MainSettingsFragment()
            }
        this.supportFragmentManager
            .findFragmentByTag("com.calvofen.relax.ui.MainActivity/tag_about").apply {
                mMenuAboutFragment = this as MenuAboutFragment? ?: MenuAboutFragment()
            }
        // The menu container is treated as showing the base menu page, whichever of the three
        // pages was restored.
        mSlideFragment = mMenuFragment
        // Only the media list and breath settings are recognised by type, but any fragment found
        // in the container becomes mMoreFragment. An empty container leaves mMoreFragment
        // unassigned.
        this.supportFragmentManager
            .findFragmentById(R.id.more_container).apply {
                if (this != null) {
                    when (this) {
                        is MediaListFragment -> {
                            mMediaListFragment = this
                        }
                        is BreathSettingsFragment -> {
                            mBreathSettingsFragment = this
                        }
                    }
                    mMoreFragment = this
                }
            }
        // For example, a restored BreatheFragment sets restoreListenOrBreathe and useDarkMenuIcon
        // but not restoreGame, while a restored CityVoiceFragment sets no flag at all.
        this.supportFragmentManager
            .findFragmentById(R.id.content).apply {
                if (this != null) {
                    when (this) {
                        is ListenFragment -> {
                            mListenFragment = this
                            restoreListenOrBreathe = true
                        }
                        is CalmFragment -> {
                            mCalmFragment = this
                            useDarkMenuIcon = true
                        }
                        is BreatheFragment -> {
                            mBreatheFragment = this
                            restoreListenOrBreathe = true
                            useDarkMenuIcon = true
                        }
                        is CoinGameFragment -> {
                            mCoinGameFragment = this
                            useDarkMenuIcon = true
                            restoreGame = true
                        }
                        is FluidFragment -> {
                            mFluidFragment = this
                            useDarkMenuIcon = true
                            restoreGame = true
                        }
                        is BalloonFragment -> {
                            mBalloonFragment = this
                            useDarkMenuIcon = true
                            restoreGame = true
                        }
                        is CityVoiceFragment -> {
                            mCityVoiceFragment = this
                        }
                    }
                    mContentFragment = this
                }
            }
        // postValue delivers on the main thread after this method returns. The backAction observer
        // then shows the header back button with the close icon.
        if (restoreGame) {
            mViewModel.backAction.postValue(BackAction.CLOSE)
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                    (this as FrameLayout).setOnClickListener {
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                                (this as FrameLayout).visibility = View.GONE
                            }
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .findCachedView(ResourceIds.ViewIds.img_menu).apply {
                                (this as FrameLayout).visibility = View.VISIBLE
                            }
                        // For coin, fluid and balloon, restoreListenOrBreathe is false, so
                        // switchGame resets the content layout instead of re-adding a panel.
                        switchGame(mCalmFragment, false, restoreListenOrBreathe)
                        mViewModel.itemType.setValue(TabType.CAlM)
                    }
                }
        }
        // Listen or breathe content. When breath settings was the open panel, the bottom title
        // gets the same styling switchGame applies for the breathe page, and the close icon is
        // requested again.
        if (restoreListenOrBreathe) {
            if (::mBreathSettingsFragment.isInitialized && mMoreFragment == mBreathSettingsFragment) {
                val title = (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.bottom_title) as RelaxTitleView
                val colorWhite = title.resources.getColor(R.color.color_black_55, title.resources.newTheme())
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                        (this as RelaxTitleView).setColor(colorWhite)
                    }
                title.setNoticeVisible(false)
                title.setNightMode(false)
                // Notice animators are cancelled after 320 ms, the same delay switchGame uses for
                // the breathe title.
                title.postDelayed({
                    title.cancelNoticeAnimators()
                }, 320L)
                mViewModel.backAction.postValue(BackAction.CLOSE)
            }
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                    (this as FrameLayout).setOnClickListener {
                        // The click handler closes the media list panel when it is open. When
                        // backAction is BACK, it closes the panel and switches to the close icon.
                        // Otherwise it returns to calm with big true, so switchGame puts
                        // mMoreFragment back into the panel container.
                        if (mMoreFragment == mMediaListFragment) {
                            mMediaListFragment.clearViewCache()
                            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).animateMoreTo(true) {
                                mMediaListFragment.onPanelClosed()
                            }
                        } else if (mViewModel.backAction.value == BackAction.BACK) {
                            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).animateMoreTo(false)
                            mViewModel.backAction.value = BackAction.CLOSE
                        } else {
                            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                                .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                                    (this as FrameLayout).visibility = View.GONE
                                }
                            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                                .findCachedView(ResourceIds.ViewIds.img_menu).apply {
                                    (this as FrameLayout).visibility = View.VISIBLE
                                }
                            switchGame(mCalmFragment, false, restoreListenOrBreathe)
                            mViewModel.itemType.setValue(TabType.CAlM)
                        }
                    }
                }
        } else {
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                    (this as RelaxTitleView).visibility = View.GONE
                }
        }
        // The menu icon tint is white in night mode and black otherwise. Right after recreation
        // currentColor is still 0, so the tint fades in from fully transparent over 400 ms.
        if (useDarkMenuIcon) {
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.ic_img_menu).apply {
                    (this as ImageView).setImageResource(R.drawable.ic_content_menu_black)
                }
            val color = ContextCompat.getColor(
                this,
                if (DarkModeUtil.isNightMode(this)) R.color.color_white else R.color.color_black
            )
            startColorAnimation(
                currentColor, color, 400L,
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.ic_img_menu) as ImageView
            )
            currentColor = color
        }
        // Pages absent from the restored state get new instances that are not yet added;
        // switchGame and switchContent attach them on first use.
        if (!::mListenFragment.isInitialized) {
            mListenFragment = ListenFragment()
        }
        if (!::mMediaListFragment.isInitialized) {
            mMediaListFragment = MediaListFragment()
        }
        if (!::mCalmFragment.isInitialized) {
            mCalmFragment = CalmFragment()
        }
        if (!::mBreatheFragment.isInitialized) {
            mBreatheFragment = BreatheFragment()
        }
        if (!::mBreathSettingsFragment.isInitialized) {
            mBreathSettingsFragment = BreathSettingsFragment()
        }
        if (!::mCoinGameFragment.isInitialized) {
            mCoinGameFragment = CoinGameFragment()
        }
        if (!::mFluidFragment.isInitialized) {
            mFluidFragment = FluidFragment()
        }
        if (!::mBalloonFragment.isInitialized) {
            mBalloonFragment = BalloonFragment()
        }
        // A new city voice page gets a listener that applies the selected colour to the menu icon
        // at once. Unlike the one in initFragments, it leaves currentColor unchanged.
        if (!::mCityVoiceFragment.isInitialized) {
            CityVoiceFragment().also { fragment ->
                fragment.setListener(object : CityVoiceListener {
                    override fun onSelected(color: Int) {
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .findCachedView(ResourceIds.ViewIds.ic_img_menu).apply {
                                (this as ImageView).setColorFilter(color)
                            }
                    }
                })
                mCityVoiceFragment = fragment
            }
        } else {
            // A restored instance may lack a listener because listeners are not saved. The null
            // check keeps one that is already set.
            if (mCityVoiceFragment.getListener() == null) {
                mCityVoiceFragment.setListener(object : CityVoiceListener {
                    override fun onSelected(color: Int) {
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .findCachedView(ResourceIds.ViewIds.ic_img_menu).apply {
                                (this as ImageView).setColorFilter(color)
                            }
                    }
                })
            }
        }
        // When the enter animation already played before recreation, the animator is started and
        // ended at once after layout, so the views jump to their final state with no visible
        // motion.
        if (!firstEnter) {
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).post {
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).getEnterAnimator()?.let {
                    it.start()
                    it.end()
                }
            }
        }
    }

    /**
     * replace removes whatever the container holds before adding the fragment under the given tag.
     * commit is asynchronous, so the change applies on a later main-thread pass.
     */
    private fun addFragment(fragment: Fragment, id: Int, tag: String?) {
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(id, fragment, tag)
        ft.show(fragment)
        ft.commit()
    }

    /**
     * Does nothing when the fragment is already the content. Otherwise it replaces the content
     * with the enter and exit animations. With big set, it also puts mMoreFragment into the panel
     * container and wires the header back button to close that panel. mMoreFragment must be
     * assigned before such a call.
     */
    private fun switchContent(fragment: Fragment, big: Boolean) {
        if (::mContentFragment.isInitialized) {
            if (fragment == mContentFragment) {
                return
            }
        }
        RelaxLogger.debug(TAG, "Jump to content $fragment")
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.content_enter, R.anim.content_exit)
        transaction.replace(R.id.content, fragment)
        transaction.commit()
        mContentFragment = fragment
        if (big) {
            addFragment(mMoreFragment, R.id.more_container, null)
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.ic_img_more_back)
                .apply {
                    (this as ImageView).setImageResource(R.drawable.ic_content_more_back)
                }
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.img_more_back)
                .apply {
                    (this as FrameLayout).setOnClickListener {
                        if (mMoreFragment == mMediaListFragment) {
                            mMediaListFragment.clearViewCache()
                        }
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).animateMoreTo(true) {
                            mMediaListFragment.onPanelClosed()
                        }
                    }
                }
        } else {
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).resetContent()
        }
    }

    /**
     * Time of the most recent isRapidClick call, not of the last accepted click.
     */
    private var lastClickTime = 0L
    private var isFastClick = false

    /**
     * Returns true when the previous call was less than 320 ms ago, and records the current time
     * either way. Example: calls at 800 and 1000 give 200 < 320, so true; a call at 1400 gives
     * 400, so false. The first call compares against 0 and is never rapid.
     */
    private fun isRapidClick(): Boolean {
        isFastClick = if ((System.currentTimeMillis() - lastClickTime) < 320L) {
            lastClickTime = System.currentTimeMillis()
            true
        } else {
            lastClickTime = System.currentTimeMillis()
            false
        }
        return isFastClick
    }

    /**
     * Shows one menu page in the menu container. open picks the forward slide for settings and
     * about, and the backward slide for the base menu. The current page is hidden, not removed, so
     * it keeps its state.
     */
    private fun switchMenu(fragment: Fragment, open: Boolean, tag: String) {
        val fragmentManager = supportFragmentManager
        if (::mSlideFragment.isInitialized) {
            if (mSlideFragment == fragment) {
                return
            }
        }
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        val enter: Int
        val exit: Int
        if (open) {
            enter = R.anim.coui_open_slide_enter
            exit = R.anim.menu_open_slide_exit
        } else {
            enter = R.anim.menu_close_slide_enter
            exit = R.anim.coui_close_slide_exit
        }
        ft.setCustomAnimations(enter, exit)
        if (::mSlideFragment.isInitialized) {
            ft.hide(mSlideFragment)
        }
        // A first visit adds the fragment with its tag, which is what restoreFragments looks up
        // later; later visits only show the hidden instance.
        if (!fragment.isAdded) {
            ft.add(R.id.menu_container, fragment, tag)
        } else {
            ft.show(fragment)
        }
        ft.commit()
        mSlideFragment = fragment
    }

    /**
     * Moves the content between the calm page and a game, or back. Re-selecting the current
     * fragment only restyles the bottom title. Entering a game adds it over the existing content,
     * while returning replaces everything in the container. The transaction is executed at once,
     * so mContentFragment and the container agree when this returns.
     */
    private fun switchGame(fragment: Fragment, enter: Boolean, big: Boolean) {
        if (::mContentFragment.isInitialized) {
            if (fragment == mContentFragment) {
                if (mContentFragment == mBreatheFragment) {
                    val colorWhite = resources.getColor(R.color.color_black_55, resources.newTheme())
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                            (this as RelaxTitleView).setColor(colorWhite)
                        }
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                            (this as RelaxTitleView).setNoticeVisible(false)
                        }
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                            (this as RelaxTitleView).setNightMode(false)
                        }
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                            (this as RelaxTitleView).visibility = View.VISIBLE
                        }
                } else {
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                            (this as RelaxTitleView).visibility = View.GONE
                        }
                }
                return
            }
        }
        RelaxLogger.debug(TAG, "Jump to game $fragment")
        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).animateMoreTo(true)
        // Switching to calm disables the four game entry buttons for 320 ms so a tap during the
        // transition cannot start another switch. The nullable casts skip any button missing from
        // the layout.
        if (fragment is CalmFragment) {
            // 切换动画期间禁用游戏入口按钮
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                (this.findCachedView(ResourceIds.ViewIds.balloon) as CalmButton?)?.isEnabled = false
            }
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                (this.findCachedView(ResourceIds.ViewIds.breath) as CalmButton?)?.isEnabled = false
            }
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                (this.findCachedView(ResourceIds.ViewIds.fireworks) as CalmButton?)?.isEnabled = false
            }
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                (this.findCachedView(ResourceIds.ViewIds.coin) as CalmButton?)?.isEnabled = false
            }
            // Posted on the shared handler; if the activity is destroyed first, onDestroy removes
            // the callback.
            handler.postDelayed({
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                    (this.findCachedView(ResourceIds.ViewIds.balloon) as CalmButton?)?.isEnabled = true
                }
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                    (this.findCachedView(ResourceIds.ViewIds.breath) as CalmButton?)?.isEnabled = true
                }
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                    (this.findCachedView(ResourceIds.ViewIds.fireworks) as CalmButton?)?.isEnabled = true
                }
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout?)?.apply {
                    (this.findCachedView(ResourceIds.ViewIds.coin) as CalmButton?)?.isEnabled = true
                }
            }, 320L)
        }
        val fragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // add leaves the previous content fragment in the container beneath the game; show is used
        // when the game was already added earlier.
        if (enter) {
            transaction.setCustomAnimations(R.anim.calm_game_enter, R.anim.content_game_exit)
            if (!fragment.isAdded) {
                transaction.add(R.id.content, fragment)
            } else {
                transaction.show(fragment)
            }
        } else {
            // replace removes every fragment in R.id.content, including a game added on top, and
            // the page scroll direction is reset to horizontal.
            transaction.setCustomAnimations(R.anim.content_game_enter, R.anim.calm_game_exit)
            mViewModel.scrollDirection.setValue(ScrollDirection.HORIZONTAL)
            transaction.replace(R.id.content, fragment)
        }
        transaction.commit()
        mContentFragment = fragment
        if (big) {
            addFragment(mMoreFragment, R.id.more_container, null)
        } else {
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).resetContent()
        }
        // Only the breathe page keeps the bottom title, styled like the restore path; every other
        // target hides it.
        if (mContentFragment == mBreatheFragment) {
            val view = (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.bottom_title) as RelaxTitleView
            val colorWhite = view.resources.getColor(R.color.color_black_55, view.resources.newTheme())
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                    (this as RelaxTitleView).setColor(colorWhite)
                }
            view.setNoticeVisible(false)
            view.setNightMode(false)
            view.postDelayed({
                view.cancelNoticeAnimators()
            }, 320L)
        } else {
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                    (this as RelaxTitleView).visibility = View.GONE
                }
        }
        // Runs the commit and any queued addFragment transactions now rather than on a later pass.
        fragmentManager.executePendingTransactions()
    }

    /**
     * Maps an effect to its game fragment; only BREATH sets a panel, breath settings, with big
     * true. The switch, close button wiring and fade-in happen only when the tap is not rapid,
     * while the dark menu icon is set in either case.
     */
    private fun showGameContent(effectType: EffectType) {
        var big = false
        val contentFragment: Fragment = when (effectType) {
            EffectType.BALLOON -> {
                mBalloonFragment
            }
            EffectType.BREATH -> {
                val fragment: Fragment = mBreatheFragment
                mMoreFragment = mBreathSettingsFragment
                big = true
                fragment
            }
            EffectType.FIREWORKS -> {
                mFluidFragment
            }
            EffectType.COIN -> {
                mCoinGameFragment
            }
        }
        if (!isRapidClick()) {
            switchGame(contentFragment, true, big)
            // The backAction observer makes the header button visible with the close icon. Alpha
            // is then forced to 0 so the fade below starts from transparent.
            mViewModel.backAction.setValue(BackAction.CLOSE)
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                    (this as FrameLayout).alpha = 0f
                }
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                    (this as FrameLayout).setOnClickListener {
                        // With a panel open, BACK closes only the panel and switches to the close
                        // icon; a second tap then leaves the game.
                        if (mViewModel.backAction.value == BackAction.BACK) {
                            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).animateMoreTo(false)
                            mViewModel.backAction.value = BackAction.CLOSE
                            return@setOnClickListener
                        }
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                                (this as FrameLayout).visibility = View.GONE
                            }
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .findCachedView(ResourceIds.ViewIds.img_menu).apply {
                                (this as FrameLayout).visibility = View.VISIBLE
                            }
                        // big is captured from this call. For BREATH it is true, so switchGame
                        // adds mMoreFragment to the panel container again; for the other games it
                        // resets the content layout.
                        switchGame(mCalmFragment, false, big)
                        mViewModel.itemType.setValue(TabType.CAlM)
                    }
                }
            (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                    // The fade takes 180 ms after a 140 ms delay, so it finishes 320 ms after the
                    // tap, the same interval as the button lock.
                    ObjectAnimator.ofFloat(this as FrameLayout, "alpha", 0f, 1f).apply {
                        duration = 180L
                        startDelay = 140L
                        interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
                        start()
                    }
                }
        }
        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
            .findCachedView(ResourceIds.ViewIds.ic_img_menu)
            .apply {
                (this as ImageView).setImageResource(R.drawable.ic_content_menu_black)
            }
    }

    /**
     * Sets up the header for a top-level tab, then switches the content and calls
     * menuPanel.start(). Only LISTEN opens a panel (the media list, big true). Every tab sets
     * backAction to NOTHING, which the observer ignores, so the hiding done here stands.
     */
    private fun switchMainContent(tabType: TabType) {
        var big = false
        val contentFragment: Fragment = when (tabType) {
            TabType.LISTEN -> {
                val fragment: Fragment = mListenFragment
                mMoreFragment = mMediaListFragment
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.ic_img_menu).apply {
                        (this as ImageView).setImageResource(R.drawable.ic_content_menu)
                    }
                // The listen page always uses a white menu icon, whatever the night mode setting.
                val colorWhite = ContextCompat.getColor(this, R.color.color_white)
                startColorAnimation(
                    currentColor, colorWhite, 400L,
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.ic_img_menu) as ImageView
                )
                currentColor = colorWhite
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                        (this as FrameLayout).visibility = View.GONE
                    }
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                        (this as RelaxTitleView).visibility = View.VISIBLE
                    }
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                        (this as RelaxTitleView).setNightMode(true)
                    }
                mViewModel.backAction.setValue(BackAction.NOTHING)
                big = true
                fragment
            }
            TabType.CAlM -> {
                val fragment: Fragment = mCalmFragment
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.ic_img_menu).apply {
                        (this as ImageView).setImageResource(R.drawable.ic_content_menu_black)
                    }
                // Black in day mode and white at night, the same rule restoreFragments applies.
                val color = ContextCompat.getColor(
                    this,
                    if (!DarkModeUtil.isNightMode(this)) R.color.color_black else R.color.color_white
                )
                startColorAnimation(
                    currentColor, color, 400L,
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.ic_img_menu) as ImageView
                )
                currentColor = color
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                        (this as FrameLayout).visibility = View.GONE
                    }
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                        (this as RelaxTitleView).visibility = View.GONE
                    }
                mViewModel.scrollDirection.setValue(ScrollDirection.HORIZONTAL)
                mViewModel.backAction.setValue(BackAction.NOTHING)
                fragment
            }
            TabType.DISCOVER -> {
                // The menu icon is left as it is here; the city voice listener recolours it when
                // onSelected fires.
                val fragment: Fragment = mCityVoiceFragment
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                    .findCachedView(ResourceIds.ViewIds.bottom_title).apply {
                        (this as RelaxTitleView).visibility = View.GONE
                    }
                mViewModel.backAction.setValue(BackAction.NOTHING)
                fragment
            }
        }
        switchContent(contentFragment, big)
        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).menuPanel.start()
    }

    /**
     * Every observer is bound to owner, so it receives values only while the activity is at least
     * started and is removed when it is destroyed.
     */
    private fun observeViewModel(viewModel: RelaxViewModel, owner: AppCompatActivity) = viewModel.run {
        // SETTING and ABOUT slide forward; MENU and any other value slide back to the base menu.
        // The tags must match those restoreFragments searches for.
        this.menuPage.observe(owner, Observer { menuPage ->
            RelaxLogger.debug(TAG, "Receive menu type $menuPage")
            when (menuPage) {
                MenuPage.SETTING -> {
                    switchMenu(mSettingsFragment, true, "com.coloros.relax.ui.MainActivity/tag_setting")
                }
                MenuPage.ABOUT -> {
                    switchMenu(mMenuAboutFragment, true, "com.calvofen.relax.ui.MainActivity/tag_about")
                }
                else -> {
                    switchMenu(mMenuFragment, false, "com.coloros.relax.ui.MainActivity/tag_menu")
                }
            }
        })
        // itemType holds either a TabType or an EffectType, and each kind goes to its own handler;
        // any other value is ignored.
        this.itemType.observe(owner, Observer { type ->
            RelaxLogger.debug(TAG, "initViewModel Receive content type $type")
            when (type) {
                is TabType -> {
                    switchMainContent(type)
                }
                is EffectType -> {
                    showGameContent(type)
                }
            }
        })
        // A fragment whose view is not yet created has a null view, which fails the ViewGroup
        // check, so nothing happens until the content has a view.
        this.followMode.observe(owner, Observer { followMode ->
            if (mContentFragment.view is ViewGroup) {
                when (followMode) {
                    FollowMode.FOLLOW -> {
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .setContent(1, mContentFragment.view as ViewGroup)
                    }
                    FollowMode.MOVE_UP -> {
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .setContent(0, mContentFragment.view as ViewGroup)
                    }
                    else -> {}
                }
            }
        })
        // LiveData replays its stored value to a new observer, so after recreation this can fire
        // at once. firstEnter, restored from the bundle, keeps the animation from replaying.
        this.enabled.observe(owner, Observer {
            if (!firstEnter) {
                return@Observer
            }
            runEnterAnimation()
            firstEnter = false
        })
        // && binds tighter than ||, so any effect item qualifies even when mCalmFragment is not
        // yet initialised. For qualifying pages, an opened drawer switches the status bar style
        // and a closed one either notifies city voice or resets the style.
        this.assistStatus.observe(owner, Observer { status ->
            if (this@MainActivity::mCalmFragment.isInitialized &&
                (mContentFragment == mCalmFragment || mContentFragment == mCityVoiceFragment) ||
                EffectType.values().contains(viewModel.itemType.value)
            ) {
                if (status.menuState == DrawerState.OPENED) {
                    owner.setStatusBar(true)
                } else if (status.menuState == DrawerState.CLOSED && mContentFragment == mCityVoiceFragment) {
                    mCityVoiceFragment.onDrawerClosed()
                } else if (status.menuState == DrawerState.CLOSED) {
                    owner.setStatusBar(false)
                }
            }
            if (status.menuState == DrawerState.CLOSED) {
                // A closed drawer with settings showing puts the base menu straight into the
                // container without animation and updates mSlideFragment. The menuPage MENU set
                // below then finds it already shown and returns early. From the about page,
                // switchMenu runs its backward slide instead.
                if (this@MainActivity::mSlideFragment.isInitialized && mSlideFragment == mSettingsFragment) {
                    addFragment(mMenuFragment, R.id.menu_container, "com.coloros.relax.ui.MainActivity/tag_menu")
                    mSlideFragment = mMenuFragment
                }
                this.menuPage.setValue(MenuPage.MENU)
            }
        })
        // CLOSE shows the header back button with the close icon, and BACK only changes the icon.
        // NOTHING changes nothing; callers hide the button themselves.
        this.backAction.observe(owner, Observer { action ->
            when (action) {
                BackAction.CLOSE -> {
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.img_more_back).apply {
                            (this as FrameLayout).visibility = View.VISIBLE
                        }
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.ic_img_more_back).apply {
                            (this as ImageView).setImageResource(R.drawable.ic_close)
                        }
                }
                BackAction.BACK -> {
                    (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                        .findCachedView(ResourceIds.ViewIds.ic_img_more_back).apply {
                            (this as ImageView).setImageResource(R.drawable.ic_content_more_back_breath)
                        }
                }
                else -> {
                }
            }
        })
        this.contentReset.observe(owner, Observer {
            findCachedView(ResourceIds.ViewIds.content_container).apply {
                (this as ContentLayout).resetLayout()
            }
        })
    }

    /**
     * Builds every page on a fresh start. mMoreFragment must be the media list before
     * switchContent(big = true), which adds it to the panel container. currentColor starts at
     * white to match the listen page's icon. Setting menuPage to MENU later reaches switchMenu,
     * which returns early because the menu page is already the slide fragment.
     */
    private fun initFragments() {
        mMenuFragment = MenuFragment()
        mMenuAboutFragment = MenuAboutFragment()
        mSettingsFragment = MainSettingsFragment()
        mSlideFragment = mMenuFragment
        addFragment(mMenuFragment, R.id.menu_container, "com.coloros.relax.ui.MainActivity/tag_menu")
        mViewModel.menuPage.setValue(MenuPage.MENU)

        mListenFragment = ListenFragment()
        mMediaListFragment = MediaListFragment()
        mMoreFragment = mMediaListFragment
        switchContent(mListenFragment, true)
        currentColor = ContextCompat.getColor(this, R.color.color_white)

        mCalmFragment = CalmFragment()
        mBreatheFragment = BreatheFragment()
        mBreathSettingsFragment = BreathSettingsFragment()
        mCoinGameFragment = CoinGameFragment()
        mFluidFragment = FluidFragment()
        mBalloonFragment = BalloonFragment()
        // This listener animates the menu icon to the selected colour over 40 ms and records it in
        // currentColor for the next animation.
        CityVoiceFragment().also { fragment ->
            fragment.setListener(object : CityVoiceListener {
                override fun onSelected(color: Int) {
                    startColorAnimation(
                        currentColor, color, 40L,
                        (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout)
                            .findCachedView(ResourceIds.ViewIds.ic_img_menu) as ImageView
                    )
                    currentColor = color
                }
            })
            mCityVoiceFragment = fragment
        }
    }

    /**
     * The coroutine switches to Dispatchers.Main, so the animator starts in a later main-thread
     * dispatch, not inside onResume or the observer. When the layout has no enter animator, an
     * empty set is started.
     */
    private fun runEnterAnimation() {
        mMenuFragment.clearViewCache()
        val set = AnimatorSet()
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                (findCachedView(ResourceIds.ViewIds.relax) as RelaxBaseLayout).getEnterAnimator()?.let {
                    set.play(it)
                }
                set.start()
            }
        }
    }

    /**
     * The pause is requested only when the listen page is the content and the device runs an
     * Android version newer than R.
     */
    private fun stopListenPlayback() {
        if (mContentFragment == mListenFragment
            && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R
        ) {
            mListenFragment.pauseFromUi()
        }
    }

    /**
     * The first press, or any press more than 1500 ms after the last toast, shows the toast,
     * stores the time and returns false. Example: toast at 10000 and a press at 10900 gives 900,
     * so it returns true; exactly 1500 ms also returns true. RTL layouts use a separate string.
     */
    private fun confirmExit(): Boolean {
        val touchTime: Long = System.currentTimeMillis()
        return if (((touchTime - lastBackPressTime) > 1500L)) {
            if (isRtl()) {
                ToastUtil.showToast(this, R.string.relax_double_back_pressed_tap, Toast.LENGTH_SHORT)
            } else {
                ToastUtil.showToast(this, R.string.relax_double_back_pressed, Toast.LENGTH_SHORT)
            }
            lastBackPressTime = touchTime
            false
        } else {
            true
        }
    }

    /**
     * Looks each id up once through viewCache, falling back to findViewById; views stay cached for
     * the activity's lifetime.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id)
        }
    }

}
