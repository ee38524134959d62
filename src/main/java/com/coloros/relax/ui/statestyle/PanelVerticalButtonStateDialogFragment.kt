/*
 * Presents the statement text in a bottom sheet that cannot be dragged, with its title row hidden,
 * using panel_vertical_button_statement_layout. onCreateDialog creates the sheet with back routed
 * to handleDisagree. It then calls createContentView, which inflates the layout, attaches agree
 * and exit listeners that hold this fragment, and fills the text from buildPrivacyStatement. Agree
 * runs handleAgree and dismisses the sheet, while exit runs only handleDisagree. Since outside
 * touches and dragging are disabled, the user leaves through these handlers.
 */
package com.coloros.relax.ui.statestyle

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.coloros.relax.R
import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialog
import com.garberex.appcompat.widget.COUIButton

/**
 * 底吸lib样式的Statement对话框(竖向按钮，隐藏标题)
 */
class PanelVerticalButtonStateDialogFragment : BaseStateDialogFragment() {
    /**
     * Assigned in onCreateDialog before the content view exists, so the agree listener can dismiss
     * it on click.
     */
    private lateinit var bottomSheetDialog: COUIBottomSheetDialog

    /**
     * The content view is held only as a source of Context; the clicked view passed to onClick is
     * not used.
     */
    private class PanelVerticalButtonAgreeListener(
        private val view: View,
        private val fragment: PanelVerticalButtonStateDialogFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.handleAgree(view.context)
            // Only agree dismisses; the exit path leaves closing to handleDisagree.
            fragment.bottomSheetDialog.dismiss()
        }
    }

    /**
     * Takes its Context from the content view in the same way as the agree listener.
     */
    private class PanelVerticalButtonExitListener(
        private val view: View,
        private val fragment: PanelVerticalButtonStateDialogFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.handleDisagree(view.context)
        }
    }

    /**
     * 创建ContentView
     */
    private fun createContentView(): View {
        val contentView = LayoutInflater.from(requireContext()).inflate(
            R.layout.panel_vertical_button_statement_layout, null)
        contentView.findViewById<COUIButton>(R.id.state_agree).setOnClickListener(
            PanelVerticalButtonAgreeListener(contentView, this)
        )
        // The exit control is looked up as a TextView rather than a COUIButton, so any TextView in
        // the layout with this id works.
        contentView.findViewById<TextView>(R.id.state_exit).setOnClickListener(
            PanelVerticalButtonExitListener(contentView, this)
        )
        val contentText = contentView.findViewById<TextView>(R.id.state_content)
        contentText.text = buildPrivacyStatement()
        // Needed so link spans in the statement text respond to taps.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        return contentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = object : COUIBottomSheetDialog(requireContext(), R.style.DefaultBottomSheetDialog) {
            // Back press goes to handleDisagree instead of cancelling the sheet.
            override fun onBackPressed() {
                handleDisagree(context)
            }
        }
        // Outside touches are ignored so the sheet only closes through the listeners or the back
        // key.
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        bottomSheetDialog.setContentView(createContentView())
        // Disabling dragging stops the sheet from being swiped closed without a choice.
        bottomSheetDialog.behavior.isDraggable = false
        val bottomSheet = bottomSheetDialog.panelLayout
        val parent = bottomSheet.parent as ViewGroup
        // The first child of the panel layout's parent is taken as the title container and removed
        // from layout with GONE.
        val titleContainer: View = parent.getChildAt(0)
        titleContainer.visibility = View.GONE
        return bottomSheetDialog
    }
}
