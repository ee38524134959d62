/*
 * Runs a two-state menu screen: an intro state with the logo and tip visible and the three entries
 * centred and transparent, and a list state with the entries left-aligned and the settings button
 * at the bottom. showMenu() sets the intro state. getAnimatorSet() returns a cached animation that
 * fades the logo and tip out while fading the entries in and sliding two of them down. hideLogo()
 * applies the final list layout when the shared view model's visible value becomes true. Entry
 * clicks post the chosen tab to that view model and are counted. Every public method here needs
 * the view to exist, because requireView() throws otherwise.
 */
package com.coloros.relax.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.RelaxStatistics
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.relax.BaseApplication
import com.coloros.relax.R
import com.coloros.relax.ResourceIds.ViewIds
import com.coloros.relax.viewmodel.MenuPage
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.TabType

class MenuFragment : Fragment() {
    /**
     * Shared by the entry fade and slide animators so they ease in step; the logo and tip use
     * their own, slightly different curve.
     */
    private val interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
    private var animatorSet: AnimatorSet? = null
    // Clicks on the listen, calm and discover entries, reported in onDestroy()
    private val clickCounts = Array(3){0}

    /**
     * Gives the entry the same centred top margin as its siblings, so all three start at one spot.
     * The margin comes from the fold-screen dimension on folded displays. Alpha 0 keeps the entry
     * invisible until the animator fades it in.
     */
    private fun centerAndFade(view: View) {
        val topMargin: Int
        if (ScreenStatusUtil.instance.isDisplayFold()) {
            topMargin = resources.getDimensionPixelOffset(R.dimen.menu_calm_margin_top_fold_screen)
        } else {
            topMargin = resources.getDimensionPixelOffset(R.dimen.menu_logo_relax_margin_top)
        }
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = topMargin
        layoutParams.leftMargin = 0
        view.layoutParams = layoutParams
        view.alpha = 0f
    }

    /**
     * Switches an entry from the centred intro layout to the left-aligned list layout. The end
     * padding is set here, and the entry is made fully opaque and clickable without waiting for
     * the animator.
     */
    private fun showMenuItem(view: View) {
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.NO_GRAVITY
        layoutParams.leftMargin =
            resources.getDimensionPixelOffset(R.dimen.menu_margin_start)
        view.setPadding(
            0,
            0,
            resources.getDimensionPixelOffset(R.dimen.menu_padding_end),
            0
        )
        view.layoutParams = layoutParams
        view.alpha = 1f
        view.isEnabled = true
    }

    private fun hideLogo() {
        // The null check covers only this first lookup; every later requireView() call assumes the
        // logo view was found.
        val logotView = view?.findViewById<AdapterOPPOSansTextView>(ViewIds.logo_relax)
        if (logotView != null) {
            logotView.visibility = View.GONE
            val tipTextView = requireView().findViewById<TextView>(ViewIds.text_tip)
            tipTextView.visibility = View.GONE
            val listenTextView =
                requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_listen)
            showMenuItem(listenTextView)
            val calmTextView = requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_calm)
            showMenuItem(calmTextView)
            val discoverTextView =
                requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_discover)
            showMenuItem(discoverTextView)
            val settingsButton = requireView().findViewById<ImageView>(ViewIds.button_settings)
            val layoutParams = settingsButton.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.leftMargin =
                resources.getDimensionPixelOffset(R.dimen.menu_margin_start)
            requireView().findViewById<ImageView>(ViewIds.button_settings).layoutParams =
                layoutParams
            requireView().findViewById<ImageView>(ViewIds.button_settings).alpha =
                1f
        }
    }

    private fun createAnimatorSet(): AnimatorSet? {
        // Returns null when the fragment is not added; the view lookups below are not made then.
        if (!isAdded) {
            return null
        }
        // Animates from the logo's current alpha to 0, since only the end value is given; the
        // other animators below likewise start from the current property value.
        val logoAlpha = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.logo_relax),
            "alpha",
            0f
        )
        logoAlpha.interpolator = PathInterpolator(0.33f, 0f, 0.33f, 1f)
        logoAlpha.duration = 400
        val listAlpha = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_listen),
            "alpha", 1f
        )
        listAlpha.interpolator = interpolator
        listAlpha.duration = 400
        // Slide distance is the entry's own top margin minus the logo's top margin, moving it from
        // the shared start position down to its slot. For example, a 200px listen margin and a
        // 120px logo margin give 80px of translationY.
        val y1 =
            resources.getDimensionPixelOffset(R.dimen.menu_listen_margin_top) - resources.getDimensionPixelOffset(
                R.dimen.menu_logo_relax_margin_top
            )
        val listenTraslatonY = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_listen),
            "translationY", y1.toFloat()
        )
        listenTraslatonY.interpolator = interpolator
        listenTraslatonY.duration = 400
        val discoverAlpha = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_discover),
            "alpha", 1f
        )
        discoverAlpha.interpolator = interpolator
        discoverAlpha.duration = 400
        val y2 =
            resources.getDimensionPixelOffset(R.dimen.menu_discover_margin_top) - resources.getDimensionPixelOffset(
                R.dimen.menu_logo_relax_margin_top
            )
        val discoverTraslatonY = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_discover),
            "translationY", y2.toFloat()
        )
        discoverTraslatonY.interpolator = interpolator
        discoverTraslatonY.duration = 400
        // Only fades the calm entry in; it gets no translation, so it stays at the top margin set
        // by centerAndFade().
        val settinggBtnAlpha = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_calm),
            "alpha", 1f
        )
        settinggBtnAlpha.interpolator = interpolator
        settinggBtnAlpha.duration = 400
        val textTipAlpha = ObjectAnimator.ofFloat(
            requireView().findViewById<TextView>(ViewIds.text_tip),
            "alpha", 0f
        )
        textTipAlpha.interpolator = PathInterpolator(0.33f, 0f, 0.33f, 1f)
        // The tip fades over 700ms against 400ms for everything else, so the whole set runs 700ms.
        textTipAlpha.duration = 700
        val animatorSet = AnimatorSet()
        // Every animator is chained with with(), so all of them start together when the set
        // starts.
        animatorSet.play(logoAlpha).with(listAlpha).with(listenTraslatonY).with(settinggBtnAlpha)
            .with(discoverAlpha).with(discoverTraslatonY).with(textTipAlpha)
        return animatorSet
    }

    fun showMenu() {
        // Sets the intro layout that hideLogo() later replaces. The logo is made visible, and each
        // entry is centred and hidden.
        requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.logo_relax).visibility = View.VISIBLE
        val listenTextView = requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_listen)
        centerAndFade(listenTextView)
        val calmTextView = requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_calm)
        centerAndFade(calmTextView)
        val discoverTextView = requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_discover)
        centerAndFade(discoverTextView)
        val settingsButton = requireView().findViewById<ImageView>(ViewIds.button_settings)
        val layoutParams = settingsButton.layoutParams as FrameLayout.LayoutParams
        // The settings button is centred at the bottom and hidden; nothing in createAnimatorSet()
        // fades it in, and hideLogo() sets its alpha to 1.
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.leftMargin = 0
        requireView().findViewById<ImageView>(ViewIds.button_settings).layoutParams = layoutParams
        requireView().findViewById<ImageView>(ViewIds.button_settings).alpha = 0f
    }

    /**
     * Builds the set lazily and caches it, but a null result is not cached: while the fragment is not added
     * every call retries, and once built the same instance is returned until the view is destroyed.
     */
    fun getAnimatorSet():AnimatorSet?{
        if(animatorSet==null){
            animatorSet = createAnimatorSet()
        }
        return animatorSet
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentView: View
        // Both layouts must contain every id looked up later, because each lookup goes through
        // requireView() without a null check.
        if (ScreenStatusUtil.instance.isDisplayFold()) {
            fragmentView = inflater.inflate(R.layout.fragment_menu_fold_screen, container, false)
        } else {
            fragmentView = inflater.inflate(R.layout.fragment_menu, container, false)
        }
        return fragmentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model comes from the activity's store, so this fragment and anything else using
        // that store share one RelaxViewModel instance and its LiveData.
        val viewModel = createViewModelLazy(
            RelaxViewModel::class,
            { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory }
        ).value
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added with the next view. Only true triggers hideLogo(); false and null are ignored.
        viewModel.visible.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                hideLogo()
            }
        })
        requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_listen).setOnClickListener {
            // postValue delivers on the main thread later; if several clicks post before delivery,
            // observers see only the last value.
            viewModel.itemType.postValue(TabType.LISTEN)
            // Indices 0, 1 and 2 follow the listen, calm and discover order used in clickCounts.
            clickCounts[0] = clickCounts[0] + 1
        }
        requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_calm).setOnClickListener {
            viewModel.itemType.postValue(TabType.CAlM)
            clickCounts[1] = clickCounts[1] + 1
        }
        requireView().findViewById<AdapterOPPOSansTextView>(ViewIds.menu_discover).setOnClickListener {
            viewModel.itemType.postValue(TabType.DISCOVER)
            clickCounts[2] = clickCounts[2] + 1
        }
        requireView().findViewById<ImageView>(ViewIds.button_settings).setOnClickListener {
            // Settings clicks switch the menu page instead of the tab, and they are not counted.
            viewModel.menuPage.postValue(MenuPage.SETTING)
        }
    }

    override fun onDestroy() {
        // Reporting here rather than in onDestroyView() lets counts build up across view
        // re-creations for the whole fragment lifetime.
        RelaxStatistics.instance.reportEnterItems(BaseApplication.getAppContext(),clickCounts)
        super.onDestroy()
    }

    /**
     * Cancels the cached set so its animators stop writing alpha and translationY to these views;
     * the reference is dropped, so a later getAnimatorSet() builds a new set for the new views.
     */
    override fun onDestroyView() {
        animatorSet?.cancel()
        animatorSet = null
        super.onDestroyView()
    }

    /**
     * The views are looked up directly each time, so no view cache is kept and there is nothing to
     * clear.
     */
    fun clearViewCache() {
    }
}
