/*
 * Shows the About page of the settings menu as a vertical list with a header row followed by three
 * clickable entries. onViewCreated sets up the toolbar, whose back arrow posts MenuPage.SETTING to
 * the activity-scoped RelaxViewModel. onActivityCreated runs afterwards: it builds the rows, wraps
 * them in a SettingsAdapter with the click listener and attaches that adapter to the recycler
 * view. Clicks are dispatched by adapter position to PrivacyPageJumper.
 */
package com.coloros.relax.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.support.PrivacyPageJumper
import com.coloros.relax.ui.widget.SettingsAdapter
import com.coloros.relax.viewmodel.MenuPage
import com.coloros.relax.viewmodel.RelaxViewModel
import com.garberex.appcompat.widget.toolbar.COUIToolbar
import androidx.recyclerview.widget.COUIRecyclerView

class MenuAboutFragment : Fragment() {

    private lateinit var mAboutAdapter: SettingsAdapter
    /**
     * Adapter positions must match the row order built in buildAboutItems, because this listener
     * dispatches on the raw position.
     */
    private val itemListener = object : SettingsAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Position 1 is the user agreement row, 2 the privacy row and 3 the open-source row;
            // any other position, including the header at 0, does nothing.
            when (position) {
                1 -> PrivacyPageJumper.openAboutPage(activity)
                2 -> PrivacyPageJumper.jumpToPrivacyPage()
                3 -> PrivacyPageJumper.openTermsPage(activity)
                else -> {}
            }
        }
    }

    /**
     * Each PreferenceData carries only a title and a type; the header row has no title at all.
     */
    private fun buildAboutItems() : List<SettingsAdapter.PreferenceData> {
        // type 3 is the header row, type 1 a clickable about entry
        val headDataTop =
            SettingsAdapter.PreferenceData(null, null, null, 3)
        val userTerms = requireContext().resources.getString(R.string.setting_about_user_agreement)
        val titleData =
            SettingsAdapter.PreferenceData(userTerms, null, null, 1)
        val userPrivacy = requireContext().resources.getString(R.string.relax_privacy_detail)
        val privacy =
            SettingsAdapter.PreferenceData(userPrivacy, null, null, 1)

        val openSource = requireContext().resources.getString(R.string.setting_about_open_source)
        val openSourceData =
            SettingsAdapter.PreferenceData(openSource, null, null, 1)

        // The order of these adds fixes each row's adapter position, so reordering them also
        // requires changing the when branches in itemListener.
        val preferenceData = ArrayList<SettingsAdapter.PreferenceData>()
        preferenceData.add(headDataTop)
        preferenceData.add(titleData)
        preferenceData.add(privacy)
        preferenceData.add(openSourceData)

        return preferenceData
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the main settings layout, which supplies the toolbar and recycler view that are
        // looked up later.
        return inflater.inflate(R.layout.fragment_main_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activityViewModels scopes the model to the host activity, so the page change posted
        // below reaches observers of menuPage outside this fragment.
        val viewModel = activityViewModels<RelaxViewModel>().value
        with(requireView().findViewById<COUIToolbar>(ResourceIds.ViewIds.toolbar)) {
            setNavigationIcon(R.drawable.ic_setting_back)
            setNavigationContentDescription(R.string.abc_action_bar_up_description)
            setNavigationOnClickListener {
                // postValue delivers the change to observers on the main thread later, switching
                // the menu back to the settings page.
                viewModel.menuPage.postValue(MenuPage.SETTING)
            }
            setTitle(R.string.setting_about_title)
            // Inside this with block, context resolves to the toolbar's own context, not the
            // fragment's.
            setTitleTextColor(ContextCompat.getColor(context, R.color.color_white))
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val aboutItems = buildAboutItems()
        mAboutAdapter = SettingsAdapter(aboutItems, itemListener)
        requireView().findViewById<COUIRecyclerView>(ResourceIds.ViewIds.recycler_view).adapter =
            mAboutAdapter
        // A fixed size lets the list skip a full relayout when items change; the cast below
        // assumes the default item animator is still installed.
        requireView().findViewById<COUIRecyclerView>(ResourceIds.ViewIds.recycler_view).setHasFixedSize(true)
        (requireView().findViewById<COUIRecyclerView>(ResourceIds.ViewIds.recycler_view).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false

        // The layout manager lays out vertically and is not reversed, so the header shows at the
        // top.
        requireView().findViewById<COUIRecyclerView>(ResourceIds.ViewIds.recycler_view).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    }
}
