/*
 * Shows the app's settings list and, from it, runs the in-app update check, download and install,
 * plus cache clearing. buildSettingItems builds the rows once in onActivityCreated and sets
 * hiddenItemCount. Every later row lookup subtracts that count, so rows after the optional extra
 * row move up by two when it is left out. Update callbacks arrive in SauUpdateListener, which
 * stores an offered version in updateInfo and turns each result into a VersionStatus through
 * setUpdateState, which edits and redraws the check-update row. Clicks reach itemClickListener by
 * row position and lead to the switches, the version sheet, cache clearing, the notice page or
 * feedback.
 */
package com.coloros.relax.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.coloros.basic.FeedbackFlavorConfig
import com.coloros.basic.utils.DeviceInfoUtil
import com.coloros.basic.utils.getVersionName
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.R
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.support.CacheManager
import com.coloros.relax.support.FileNameHolder
import com.coloros.relax.support.isCellularConnected
import com.coloros.relax.ui.widget.SettingsAdapter
import com.coloros.relax.ui.widget.SettingsAdapter.PreferenceData
import com.coloros.relax.ui.widget.SettingsAdapter.VersionStatus
import com.coloros.relax.viewmodel.MenuPage
import com.coloros.relax.viewmodel.RelaxViewModel
import com.garberex.appcompat.dialog.app.COUIAlertDialog
import com.garberex.appcompat.dialog.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialog
import com.garberex.appcompat.widget.COUIButton
import com.garberex.appcompat.widget.COUISwitch
import com.garberex.appcompat.widget.toolbar.COUIToolbar
import com.sau.sdk.update.SauAppUpdateAgent
import com.sau.sdk.update.SauUpdateObserver

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainSettingsFragment : Fragment() {

    /**
     * Null until onActivityCreated. setUpdateState checks for that, while clearCache and the
     * download paths use !! and need it already set.
     */
    private var settingsAdapter: SettingsAdapter? = null
    /**
     * Set in onViewCreated together with updateObserver; the check, download and install requests
     * all go through it.
     */
    private var sauAppUpdateAgent: SauAppUpdateAgent? = null
    /**
     * Filled only when a check reports result 1. The version sheet, the size text and the NEWEST
     * summary read it through safe calls, so they tolerate null.
     */
    private var updateInfo: VersionBean? = null
    /**
     * Kept so that each new sheet first dismisses the previous one, leaving at most one open.
     */
    private var bottomSheetDialog: COUIBottomSheetDialog? = null
    /**
     * Kept so that a new cellular warning first dismisses the previous one.
     */
    private var updateDialog: COUIAlertDialog? = null
    /**
     * 0 when the optional row and its divider are in the list, 2 when buildSettingItems leaves
     * them out. Indices written for the full list have this subtracted.
     */
    private var hiddenItemCount = 0

    /**
     * Observer to monitor the status of checking, downloading and installing operation.
     */
    private var updateObserver: SauUpdateObserver = SauUpdateListener()

    /**
     * A wrapped implementation to distinguish the measures for different status of software update.
     * Determines the operations of checking, downloading installing files. Updates the UI as well.
     */
    inner class SauUpdateListener : SauUpdateObserver() {
        // Logs the offered version for any result. The two negative codes only log. Any other
        // result other than 1 logs success and changes nothing.
        override fun onCheckResult(packageName: String, result: Int) {
            RelaxLogger.debug(
                    "MainSettingsFragment", "packageName=${packageName}, result=${result}, versionCode=" +
                    "${sauAppUpdateAgent!!.getVersionCode(packageName)}, versionName=${sauAppUpdateAgent!!.getVersionName(packageName)}," +
                    " description=${sauAppUpdateAgent!!.getDescription(packageName)}, totalSize=${sauAppUpdateAgent!!.getTotalSize(packageName)}"
            )
            when (result) {
                -32765 -> RelaxLogger.debug(
                        "MainSettingsFragment", "have no permission to send  check request")
                -32764 -> RelaxLogger.debug("MainSettingsFragment", "request time out, please try later")
                else -> {
                    RelaxLogger.debug("MainSettingsFragment", "Sau check request successes")
                    // 1: a newer version is available
                    if (result == 1) {
                        // A missing name or description becomes an empty string, so the sheet
                        // shows blank text instead of null.
                        updateInfo = VersionBean(
                                sauAppUpdateAgent!!.getVersionCode(packageName),
                                sauAppUpdateAgent!!.getVersionName(packageName) ?: "",
                                sauAppUpdateAgent!!.getDescription(packageName) ?: "",
                                sauAppUpdateAgent!!.getTotalSize(packageName)
                        )
                        setUpdateState(VersionStatus.NEED_TO_BE_UPDATED)
                    }
                }
            }
        }

        // Turns raw byte progress into a percentage for the check-update row and requests the
        // install from inside this callback once the percentage reaches 100.
        override fun onDownloadProgress(packageName: String, currentSize: Long, totalSize: Long, speed: Long, status: Int) {
            RelaxLogger.debug(
                    "MainSettingsFragment", "packageName=${packageName}, currentSize=${currentSize}, totalSize=${totalSize},"
                    + " speed = ${speed}, status=${status}")
            when (status) {
                -32765 -> RelaxLogger.debug(
                        "MainSettingsFragment", "have no permission to send check request")
                -32764 -> {
                    RelaxLogger.debug("MainSettingsFragment", "request time out, please try later")
                    // A timeout puts the row back to the offer state so the user can start the
                    // download again.
                    setUpdateState(VersionStatus.NEED_TO_BE_UPDATED)
                }
                else -> try {
                    // Multiplying before dividing keeps the Long division from dropping to 0. For
                    // example, 3145728 of 12582912 bytes gives 314572800 / 12582912 = 25.
                    val progress: Int = (currentSize * 100 / totalSize).toInt()
                    setUpdateState(VersionStatus.UPDATING.apply { this.code = progress })
                    if (progress == 100) sauAppUpdateAgent!!.install(packageName)
                } catch (e: Exception) {
                    // Any exception from the percentage, the row update or the install call puts
                    // the row back to NEED_TO_BE_UPDATED.
                    e.printStackTrace()
                    RelaxLogger.debug("MainSettingsFragment", "install error ${Unit}")
                    setUpdateState(VersionStatus.NEED_TO_BE_UPDATED)
                }
            }
        }

        // The permission code returns early and leaves the row as it was. A timeout, and any
        // result other than 8, reopen the update offer.
        override fun onDownloadResult(packageName: String, result: Int) {
            RelaxLogger.debug("MainSettingsFragment", "packageName=${packageName}, result=${result}")
            val state: VersionStatus = when (result) {
                -32765 -> {
                    RelaxLogger.debug("MainSettingsFragment", "have no permission to send  check request")
                    return
                }
                -32764 -> {
                    RelaxLogger.debug("MainSettingsFragment", "request time out, please try later")
                    VersionStatus.NEED_TO_BE_UPDATED
                }
                else -> {
                    RelaxLogger.debug("MainSettingsFragment", "download successful")
                    // 8: the new version has been installed
                    if (result == 8) VersionStatus.NEWEST else VersionStatus.NEED_TO_BE_UPDATED
                }
            }
            setUpdateState(state)
        }

    }

    /**
     * Positions are indexes into the list from buildSettingItems. Rows 1 and 2 come before the
     * optional row and keep fixed indexes; the rest subtract hiddenItemCount. For example, without
     * the optional row, check update is 6 - 2 = 4, clean cache 5, about 7 and feedback 8.
     */
    private val itemClickListener: SettingsAdapter.OnItemClickListener =
            object : SettingsAdapter.OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    when (position) {
                        // keep screen on
                        1 -> {
                            val cb: COUISwitch = v as COUISwitch
                            // Saves the setting and also applies FLAG_KEEP_SCREEN_ON to the
                            // current window at once, so the change takes effect on this screen
                            // without waiting for a restart.
                            SettingsStore.instance.setScreenAlwaysOn(cb.isChecked)
                            activity?.window?.run {
                                if (cb.isChecked) addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                                else clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            }
                        }

                        // background process
                        2 -> {
                            val cb: COUISwitch = v as COUISwitch
                            SettingsStore.instance.setWorkOnBackgroundProcess(cb.isChecked)
                        }

                        // These branch values are computed at click time, so they follow whichever
                        // list shape buildSettingItems produced.
                        6 - hiddenItemCount -> {
                            showVersionDialog()
                        }

                        7 - hiddenItemCount -> {
                            clearCache()
                        }

                        9 - hiddenItemCount -> {
                            openNoticePage()
                        }
                        10 - hiddenItemCount -> FeedbackFlavorConfig.jumpToFeedback(
                                requireContext()
                        )
                    }
                    // dolby item
                    if (context != null && DeviceInfoUtil.isSupportDolby(context!!) && Build.VERSION.SDK_INT > 28 && position == 4) {
                        try {
                            this@MainSettingsFragment.startActivity(Intent("com.oppo.dolby.DolbyMainActivity"))
                        } catch (e: Exception) {
                            RelaxLogger.error("MainSettingsFragment", "jump to dolby settings error : $e")
                            try {
                                this@MainSettingsFragment.startActivity(Intent("oplus.intent.action.settings.DOLBY_MAIN"))
                            } catch (e1: Exception) {
                                RelaxLogger.error("MainSettingsFragment", "second jump to dolby settings error: $e1")
                            }

                        }

                    }
                }
            }

    /**
     * Before onActivityCreated this logs and drops the state, though updateInfo still keeps any
     * offered version. Only NEWEST rewrites the summary, to the offered version name. Other states
     * change just the status and leave the current summary text.
     */
    private fun setUpdateState(state: VersionStatus) {
        if (settingsAdapter == null) {
            RelaxLogger.debug("MainSettingsFragment", "mSettingAdapter isn't initialized.")
            return
        }
        // check update item
        val data: PreferenceData =
                settingsAdapter!!.getItems()[6 - hiddenItemCount]
        data.versionStatus = state
        when (state) {
            VersionStatus.NEWEST -> data.summary = updateInfo?.versionName
            else -> {
            }
        }
        settingsAdapter!!.notifyItemChanged(6 - hiddenItemCount)
    }

    /**
     * Switches the shared activity view model to the ABOUT page and records the notice file name
     * through FileNameHolder.
     */
    private fun openNoticePage() {
        activityViewModels<RelaxViewModel>().value
                .menuPage.postValue(MenuPage.ABOUT)
        FileNameHolder.setFileName("notice_source/notice.html")
    }

    /**
     * Row order here fixes every index the click listener and setUpdateState use. As a side
     * effect, it sets hiddenItemCount to 2 when the optional row is left out, so it must run
     * before any index lookup. dividerElement is a single object added up to four times, so
     * changing it would change every one of those rows.
     */
    private fun buildSettingItems(): List<PreferenceData> {
        // Initialize each view element.
        val divideLineElement = PreferenceData(null, null, null, 3)
        val visibleElement = PreferenceData(
                context?.getString(R.string.relax_screen_is_always_on),
                null,
                SettingsStore.instance.isScreenAlwaysOn(),
                0
        )
        val backgroundElement = PreferenceData(
                context?.getString(R.string.relax_background_process),
                context?.getString(R.string.relax_open_background_tip),
                SettingsStore.instance.isWorkOnBackgroundProcess(),
                0
        )
        val dividerElement = PreferenceData(null, null, null, 2)
        val dolbyElement = PreferenceData(
                context?.getString(R.string.dolby_atmos), null, null, 1
        )
        // Stays null when there is no context. The check-update row first shows the installed
        // version name.
        var versionName: String? = null
        context?.let {
            versionName = it.getVersionName()
        }
        RelaxLogger.debug("MainSettingsFragment", "versionName: $versionName")
        val checkUpdateElement = PreferenceData(
                null, versionName, null, 5, VersionStatus.NEWEST
        )
        // The summary starts as CacheManager's size text, which clearCache later compares against
        // its empty-cache strings.
        val cleanCacheElement = PreferenceData(
                null, CacheManager.getCacheSize(), null, 6, VersionStatus.NEWEST
        )
        val aboutElement = PreferenceData(
                context?.getString(R.string.setting_about_title), null, null, 1
        )

        val feedbackElement = PreferenceData(
                context?.getString(R.string.feedback), null, null, 1
        )
        return ArrayList<PreferenceData>().apply {
            add(divideLineElement) //divide line top
            add(visibleElement) //keep screen on
            add(backgroundElement) //background process
            add(dividerElement)
            // With no context the test fails, and the row and its divider are left out, just as on
            // an unsupported device or SDK 28 and below.
            if (context != null && DeviceInfoUtil.isSupportDolby(context!!) && Build.VERSION.SDK_INT > 28) { //dolby
                add(dolbyElement)
                add(dividerElement)
            } else {
                hiddenItemCount = 2
            }
            add(checkUpdateElement) //check update
            add(cleanCacheElement) //clean cache
            add(dividerElement)
            add(aboutElement) //about
            add(feedbackElement) //feedback
            add(dividerElement)
        }
    }

    /**
     * Dialog to ask the user for whether to actually start a downloading task,
     * when the network condition is cellular.
     */
    private fun showCellularWarningDialog(size: String?) {
        // Only one warning is shown at a time.
        updateDialog?.dismiss()
        val resourceString: String = resources.getString(R.string.relax_update_remind_cellular_network)
        // size is the MB text from formatVersionSize, inserted into the resource template.
        val updateSize: String = java.lang.String.format(resourceString, size)
        updateDialog = COUIAlertDialog.Builder(requireContext())
                .setMessage(updateSize)
                .setPositiveButton(R.string.update) { _: DialogInterface?, _: Int ->
                    setUpdateState(VersionStatus.UPDATING)
                    // Accepting shows UPDATING right away and starts the download for this app's
                    // own package. Progress then arrives in onDownloadProgress.
                    sauAppUpdateAgent!!.startDownload(context?.packageName, true, true, true, false)
                }
                .setNegativeButton(R.string.cancel) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                .create()
                .apply { show() }
    }

    /**
     * BottomDialog to show version information.
     */
    private fun showVersionDialog() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = COUIBottomSheetDialog(requireContext(), R.style.DefaultBottomSheetDialog)
        // skipCollapsed makes the sheet go straight to hidden instead of stopping in the collapsed
        // state.
        val behavior: COUIBottomSheetBehavior<*> = bottomSheetDialog?.behavior as COUIBottomSheetBehavior<*>
        behavior.skipCollapsed = true
        // Computed once, so the sheet and any cellular warning show the same size text.
        val versionSizeString = formatVersionSize()
        // Initialize the content view
        val contentView = layoutInflater.inflate(R.layout.version_information_dialog, null).apply {
            val name: TextView = findViewById(R.id.version_information_name)
            name.text = updateInfo?.versionName
            val size: TextView = findViewById(R.id.version_information_size)
            size.text = versionSizeString
            val description: TextView = findViewById(R.id.version_information_description)
            description.text = updateInfo?.description
            val confirm: COUIButton = findViewById(R.id.version_update_button)
            confirm.setOnClickListener {
                // Without update info or a network, the tap only closes the sheet. On a cellular
                // connection the warning dialog asks first; otherwise the download starts at once.
                if (updateInfo != null && NetworkStatusProvider.isNetworkAvailable()) {
                    if (isCellularConnected()) {
                        showCellularWarningDialog(versionSizeString)
                    } else {
                        setUpdateState(VersionStatus.UPDATING)
                        sauAppUpdateAgent!!.startDownload(context?.packageName, true, true, true, false)
                    }
                }
                // The sheet closes on every tap, whichever branch ran.
                bottomSheetDialog?.dismiss()
            }
        }
        bottomSheetDialog?.apply {
            setContentView(contentView)
            show()
        }
    }

    private fun formatVersionSize(): String {
        // Bytes divided by 1048576 (1024 × 1024) gives megabytes. For example, 15728640 bytes
        // gives 15.0, shown as "15.00 MB" because the "#.00" pattern always keeps two decimals.
        val sizeInMb: Double = (updateInfo?.totalSize?.toDouble() ?: 0.0) / 1048576
        val df = DecimalFormat("#.00")
        return "${df.format(sizeInMb)} MB"
    }

    private fun clearCache() {
        // Clearing runs off the main thread, in parallel with the animation below. The summary is
        // read again only after both the animation and the clearing have finished.
        val clearJob = GlobalScope.launch { CacheManager.clearCache() }
        // Runs on the main thread because it reads and redraws adapter rows.
        GlobalScope.launch(Dispatchers.Main) {
            // 7 - hiddenItemCount is the clean-cache row in both list shapes.
            val preferenceData = settingsAdapter!!.getItems()[7 - hiddenItemCount]
            // An already empty cache is skipped with no animation. CacheManager shows an empty
            // cache as "0 MB" and one under 5 KB as "0.00MB".
            if ("0 MB" == preferenceData.summary || "0.00MB" == preferenceData.summary) return@launch
            // i becomes the progress code, rising by one every tick of about 10 ms. The number of
            // ticks in the second depends on the delay timing.
            var i = 0
            // Delay, animating the update operation.
            val tag: Long = System.currentTimeMillis()
            while (System.currentTimeMillis() - tag < 1000) {
                preferenceData.versionStatus = VersionStatus.UPDATING.apply { code = i }
                settingsAdapter!!.notifyItemChanged(7 - hiddenItemCount)
                i++
                delay(10)
            }
            // If clearing takes longer than the animation, this waits for it, so the new size
            // reflects the cleared cache.
            clearJob.join()
            preferenceData.apply {
                versionStatus = VersionStatus.NEWEST
                summary = CacheManager.getCacheSize()
            }
            settingsAdapter!!.notifyItemChanged(7 - hiddenItemCount)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_settings, container, false)
    }

    /**
     * The update check starts here, before onActivityCreated builds the adapter, so an early
     * result can only update updateInfo and not the row.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel: RelaxViewModel = activityViewModels<RelaxViewModel>().value
        //Initiates the agent.
        sauAppUpdateAgent = SauAppUpdateAgent.getInstance(context, updateObserver)
        // On a device where isSupportSauUpdate is false, no check is sent and the row keeps the
        // installed version.
        if (sauAppUpdateAgent!!.isSupportSauUpdate()) {
            sauAppUpdateAgent!!.checkUpdate(context?.packageName)
        }
        val toolbar = requireView().findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_setting_back)
        toolbar.setNavigationContentDescription(R.string.abc_action_bar_up_description)
        // Back navigation posts MENU to the shared view model instead of popping the fragment.
        toolbar.setNavigationOnClickListener { viewModel.menuPage.postValue(MenuPage.MENU) }
        toolbar.setTitle(R.string.setting)
        toolbar.setTitleTextColor(ContextCompat.getColor(toolbar.context, R.color.color_white))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here, after the view exists, and after the agent in onViewCreated may already have
        // reported a result.
        val settingItems: List<PreferenceData> = buildSettingItems()
        settingsAdapter = SettingsAdapter(settingItems, itemClickListener)
        requireView().findViewById<COUIRecyclerView>(R.id.recycler_view).adapter = settingsAdapter!!
        // Disabling change animations keeps repeated notifyItemChanged calls, such as the 10 ms
        // cache-clearing ticks and download progress, from crossfading the row on each update.
        requireView().findViewById<COUIRecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        (requireView().findViewById<COUIRecyclerView>(R.id.recycler_view).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<COUIRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    }
}
