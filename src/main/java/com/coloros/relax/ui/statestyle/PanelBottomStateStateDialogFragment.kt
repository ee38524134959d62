/*
 * Shows a statement text in a bottom sheet that cannot be dragged and has its title row hidden,
 * with agree and exit buttons. onCreateDialog builds the sheet and sets its back handling. It then
 * calls createContentView, which inflates the layout, attaches one listener to each button and
 * fills the text from buildPrivacyStatement. Agree runs handleAgree and then dismisses the sheet.
 * Exit and the back key both run handleDisagree, and touches outside the sheet do not cancel it.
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
 * 底吸lib样式的Statement对话框(隐藏标题)
 */
class PanelBottomStateStateDialogFragment : BaseStateDialogFragment() {
    /**
     * Assigned in onCreateDialog before createContentView attaches the listeners, so the agree
     * listener, which reads it on click, finds it initialised.
     */
    private lateinit var bottomSheetDialog: COUIBottomSheetDialog

    /**
     * Keeps the inflated content view only to take a Context from it; the clicked view v is
     * ignored.
     */
    private class PanelBottomStateAgreeListener(
        private val view: View,
        private val fragment: PanelBottomStateStateDialogFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.handleAgree(view.context)
            // Agree dismisses the sheet itself; exit leaves closing to handleDisagree.
            fragment.bottomSheetDialog.dismiss()
        }
    }

    /**
     * Like the agree listener, takes its Context from the content view rather than the clicked
     * view.
     */
    private class PanelBottomStateExitListener(
        private val view: View,
        private val fragment: PanelBottomStateStateDialogFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.handleDisagree(view.context)
        }
    }

    /**
     * 创建ContentView
     */
    private fun createContentView(): View {
        // Inflated with a null parent, so the root's layout params are not applied here;
        // setContentView attaches the view to the sheet afterwards.
        val contentView = LayoutInflater.from(requireContext()).inflate(
            R.layout.panel_bottom_statement_layout, null
        )
        contentView.findViewById<COUIButton>(R.id.state_agree)
            .setOnClickListener(PanelBottomStateAgreeListener(contentView, this))
        contentView.findViewById<COUIButton>(R.id.state_exit)
            .setOnClickListener(PanelBottomStateExitListener(contentView, this))
        val contentText = contentView.findViewById<TextView>(R.id.state_content)
        // LinkMovementMethod is required for spans in the statement text to be clickable.
        contentText.text = buildPrivacyStatement()
        contentText.movementMethod = LinkMovementMethod.getInstance()
        return contentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press is routed to handleDisagree instead of cancelling, so the statement cannot be skipped
        // with the back key.
        bottomSheetDialog = object : COUIBottomSheetDialog(requireContext(), R.style.DefaultBottomSheetDialog) {
            override fun onBackPressed() {
                handleDisagree(context)
            }
        }
        // With outside touches ignored, the user's ways out are the agree button, the exit button
        // and the back key.
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        bottomSheetDialog.setContentView(createContentView())
        // Dragging is turned off so the sheet cannot be swiped away without a choice being made.
        bottomSheetDialog.behavior.isDraggable = false
        val bottomSheet = bottomSheetDialog.panelLayout
        val parent = bottomSheet.parent as ViewGroup
        // Treats the first child of the panel layout's parent as the title container; GONE hides
        // it and also frees the space it took.
        val titleContainer: View = parent.getChildAt(0)
        titleContainer.visibility = View.GONE
        return bottomSheetDialog
    }
}
