/*
 * Shows the statement in a full-page statement widget inside a bottom sheet that cannot be
 * dragged, with the title row hidden and the top padding replaced. onCreateDialog builds the sheet
 * and fills the widget's app statement from buildPrivacyStatement at 10 sp. It then creates
 * FullStateShowActionListener and calls its onShow right away. onShow caches the widget's scroll
 * view and attaches a button listener and a scroll listener, and both share the listener's
 * scrolledToBottom flag. The bottom button agrees and dismisses the sheet, while the exit button
 * and back both call handleDisagree.
 */
package com.coloros.relax.ui.statestyle

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.coloros.relax.R
import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialog
import com.garberex.appcompat.widget.COUIFullPageStatement

/**
 * 底吸lib样式的Statement全屏对话框
 */
class PanelFullStateStateDialogFragment : BaseStateDialogFragment() {
    private lateinit var bottomSheetDialog: COUIBottomSheetDialog
    private lateinit var showActionListener: OnShowActionListener

    /**
     * Its one implementation here is FullStateShowActionListener, and onCreateDialog calls onShow
     * directly rather than from a dialog show event.
     */
    interface OnShowActionListener {
        fun onShow()
    }

    /**
     * Holds the state both nested listeners share, scrollView and scrolledToBottom, which they
     * reach through their showListener reference.
     */
    private class FullStateShowActionListener(
        val fragment: PanelFullStateStateDialogFragment,
        val statement: COUIFullPageStatement
    ) : OnShowActionListener {
        private class FullStateButtonListener(
            private val statement: COUIFullPageStatement,
            private val showListener: FullStateShowActionListener
        ) : COUIFullPageStatement.OnButtonClickListener {
            override fun onExitButtonClick() {
                showListener.fragment.handleDisagree(statement.context)
            }

            /**
             * If the end has not been reached, this starts a smooth scroll toward it but then
             * agrees and dismisses in the same call, so agreeing does not wait for the scroll to
             * finish.
             */
            override fun onBottomButtonClick() {
                if (!showListener.scrolledToBottom) {
                    val scrollView: ScrollView = showListener.scrollView
                    // The target y is the content child's full height, which ScrollView clamps to
                    // its maximum scroll; a 2000 px child in a 600 px view ends at 1400.
                    scrollView.smoothScrollTo(0, scrollView.getChildAt(0).height)
                }
                showListener.fragment.handleAgree(statement.context)
                showListener.fragment.bottomSheetDialog.dismiss()
            }
        }

        private class FullStateScrollListener(
            private val showListener: FullStateShowActionListener
        ) : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                val childAt = showListener.scrollView.getChildAt(0)
                val childHeight = childAt?.height
                // This is the bottom edge of the visible window in content coordinates; scrollY
                // 1400 plus height 600 gives 2000, which matches a 2000 px child. Only an exact
                // match counts, and a null child never matches.
                val viewHeight = scrollY + showListener.scrollView.height
                if (childHeight == viewHeight) {
                    showListener.statement.setButtonText(
                        showListener.fragment.resources.getString(R.string.coui_allow_text)
                    )
                    // Nothing resets the flag, so once the end is reached it stays true for this
                    // listener.
                    showListener.scrolledToBottom = true
                }
            }
        }

        /**
         * Only the scroll listener sets this flag, and the bottom button listener reads it to
         * decide whether to scroll.
         */
        private var scrolledToBottom = false
        /**
         * Assigned first in onShow, before the listeners that dereference it are attached.
         */
        lateinit var scrollView: ScrollView

        override fun onShow() {
            scrollView = statement.scrollTextView
            statement.setButtonListener(FullStateButtonListener(statement, this))
            scrollView.setOnScrollChangeListener(FullStateScrollListener(this))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press calls handleDisagree instead of dismissing, matching the exit button.
        bottomSheetDialog = object : COUIBottomSheetDialog(requireContext(), R.style.DefaultBottomSheetDialog) {
            override fun onBackPressed() {
                handleDisagree(context)
            }
        }
        // Outside touches do not close the sheet, so the user leaves through the statement's
        // buttons or the back key.
        bottomSheetDialog.setCanceledOnTouchOutside(false)

        // statementView
        val statement = COUIFullPageStatement(requireContext())
        bottomSheetDialog.setContentView(statement)
        bottomSheetDialog.behavior.isDraggable = false

        // Inflated without a parent and handed to the statement widget as its container view.
        val statementView = View.inflate(
            context, R.layout.panel_page_statement_normal, null
        )
        statement.setContainer(statementView)
        statement.setExitButtonText(requireContext().getString(R.string.quit))

        val bottomSheet = bottomSheetDialog.panelLayout
        val parent = bottomSheet.parent as ViewGroup
        val titleContainer: View = parent.getChildAt(0)
        titleContainer.visibility = View.GONE
        // Keeps the start, end and bottom padding and replaces only the top padding with
        // list_to_ex_top_padding.
        parent.setPaddingRelative(
            parent.paddingStart,
            resources.getDimensionPixelOffset(R.dimen.list_to_ex_top_padding),
            parent.paddingEnd,
            parent.paddingBottom
        )

        statement.appStatement.setText(buildPrivacyStatement())
        // Fixes the statement text at 10 sp in scale-independent units, overriding the widget's
        // own size.
        statement.appStatement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        statement.appStatement.movementMethod = LinkMovementMethod.getInstance()

        // onShow runs here, before the dialog is returned, so both listeners are in place before
        // any user input.
        showActionListener = FullStateShowActionListener(this, statement).also {
            it.onShow()
        }
        return bottomSheetDialog
    }
}
