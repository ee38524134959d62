/*
 * Hosts one or two COUIPanelFragment panels inside a COUIBottomSheetDialog, which onCreateDialog
 * builds from the behavior fields. onViewCreated chooses which of the two containers is shown,
 * reading that choice from the saved bundle when there is one. setupPanels then commits the first
 * panel and, after layout, records the height, wires dismissal on outside touch and hands the
 * current panel's layout and listeners to the dialog. A panel restored by the fragment manager
 * reports back through updatePanelVisibility, which swaps the dialog content only when that panel
 * belongs to the side being shown. When the behavior is a COUIBottomSheetBehavior, onStart adds
 * dismiss-on-hide and keyboard hiding, and onDestroyView clears the listeners the panels
 * installed.
 */
package com.garberex.appcompat.dialog.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.garberex.appcompat.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 通用 UI BottomSheetDialog Fragment
 */
public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private static final Interpolator slideInterpolator = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    private ViewGroup firstPanelContainer;
    private ViewGroup secondPanelContainer;

    private COUIPanelFragment firstPanel;
    private COUIPanelFragment secondPanel;

    /**
     * Both container fields point at the first or second container, assigned in onViewCreated; the
     * visible one is also the view whose post() schedules the after-layout work.
     */
    private ViewGroup visiblePanelContainer;
    private ViewGroup hiddenPanelContainer;

    /**
     * Panel whose layout is the dialog content and whose listeners are bound to the dialog; it
     * must be non-null when the runnable in setupPanels runs.
     */
    private COUIPanelFragment currentPanel;

    /**
     * Measured height of the shown panel, written only from posted runnables so it reflects a
     * finished layout; it is 0 if the fragment had no view yet.
     */
    private int panelHeight;

    private COUIBottomSheetDialog bottomSheetDialog;
    private InputMethodManager inputMethodManager;

    private View rootView;
    private View touchOutsideView;

    private boolean dismissEnabled = true;
    private boolean isFirstPanelVisible = true;
    /**
     * True from onViewCreated with a saved bundle until the first posted runnable in setupPanels;
     * while set, setupPanels skips the replace transaction because the child fragment manager
     * restores the panel itself.
     */
    private boolean restoringState = false;
    private boolean hasPendingSwitch = false;

    // bottom sheet behavior attribute
    private int initialState = 0;
    /**
     * These behavior fields are read only in onCreateDialog, so values changed after the dialog
     * exists do not reach the sheet.
     */
    private int peekHeight;
    private boolean hideable = true;
    private boolean skipCollapsed = false;
    private boolean fitToContents = true;
    /**
     * Defaults to false and is passed unchanged to the dialog's setCancelable.
     */
    private boolean cancelable;
    private boolean draggable = true;
    /**
     * Captured in onCreateDialog; onStart and onDestroyView act on it only when it is a
     * COUIBottomSheetBehavior.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    /**
     * Like the two setters below, this does nothing before onCreateDialog has created the dialog.
     */
    private void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setOnKeyListener(keyListener);
        }
    }

    private void setTouchListener(View.OnTouchListener touchListener) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setPanelTouchListener(touchListener);
        }
    }

    /**
     * The panel's state listener is dropped when the dialog's behavior is not a
     * COUIBottomSheetBehavior.
     */
    private void setBottomSheetCallback(PanelStateListener stateListener) {
        if (bottomSheetDialog != null && bottomSheetDialog.getBehavior() instanceof COUIBottomSheetBehavior) {
            ((COUIBottomSheetBehavior) bottomSheetDialog.getBehavior()).setPanelStateListener(stateListener);
        }
    }

    /**
     * Must run after onViewCreated has assigned visiblePanelContainer, which the post at the end
     * dereferences.
     */
    private void setupPanels() {

        if (firstPanel != null) {
            if (!restoringState) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.first_panel_container,
                                firstPanel)
                        .commitNow();
            }
            firstPanel.setShowInFirstPanel(true);
            firstPanel.onPanelVisibilityChanged(true);
            currentPanel = firstPanel;
            // Lets the first container size to the panel instead of its XML height.
            setWrapContentHeight(firstPanelContainer);

        }

        // Posting defers this until after the next layout pass, when getHeight returns the real
        // size instead of 0.
        visiblePanelContainer.post(new Runnable() {
            @Override
            public void run() {
                panelHeight = visiblePanelContainer.getHeight();
                // touch_outside is looked up in the dialog's window, not in this fragment's root
                // view.
                touchOutsideView = bottomSheetDialog.findViewById(R.id.touch_outside);
                if (touchOutsideView != null) {
                    touchOutsideView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_UP dismisses, but returning true for every event also
                            // consumes the DOWN and MOVE events, so nothing behind the scrim
                            // receives them.
                            if (null != event && event.getAction() == MotionEvent.ACTION_UP) {
                                bottomSheetDialog.dismiss();
                            }
                            return true;
                        }
                    });
                }
                // Restore handling ends here, so a later setupPanels call would commit the panel
                // again.
                restoringState = false;
                bindPanelListeners(currentPanel);
                bottomSheetDialog.setFragmentPanel(currentPanel.getPanelLayout(), false);
            }
        });
    }

    private int getFragmentHeight(androidx.fragment.app.Fragment fragment) {
        if (fragment != null && fragment.getView() != null) {
            return fragment.getView().getHeight();
        } else {
            return 0;
        }
    }

    private void hideKeyboard(View focusView) {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            setDismissEnabled(false);
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * A null panel leaves whatever listeners were bound before in place.
     */
    private void bindPanelListeners(COUIPanelFragment panel) {
        if (panel != null) {
            setBottomSheetCallback(panel.getStateListener());
            setTouchListener(panel.getTouchListener());
            setKeyListener(panel.getKeyListener());
        }
    }

    /**
     * The view must already carry layout params, since they are modified in place rather than
     * created.
     */
    private void setWrapContentHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
        }
    }

    private void setDismissEnabled(boolean dismissEnabled) {
        this.dismissEnabled = dismissEnabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getContext() != null) {
            bottomSheetDialog = new COUIBottomSheetDialog(getContext(),
                    R.style.DefaultBottomSheetDialog);
        }
        // Each behavior field is copied onto the dialog before it is returned, so the sheet starts
        // with these settings.
        bottomSheetDialog.setDismissWithAnimation(true);
        bottomSheetDialog.setInitialState(initialState);
        bottomSheetDialog.setHideable(hideable);
        bottomSheetDialog.setSkipCollapsed(skipCollapsed);
        bottomSheetDialog.setDraggable(draggable);
        bottomSheetDialog.setCancelable(cancelable);
        bottomSheetDialog.setPeekHeight(peekHeight);
        // Kept for onStart and onDestroyView; fitToContents is set on the behavior directly.
        bottomSheetBehavior = bottomSheetDialog.getBehavior();
        bottomSheetBehavior.setFitToContents(fitToContents);
        return bottomSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        rootView = View.inflate(getContext(), R.layout.coui_bottom_sheet_dialog, null);
        return rootView;
    }

    @Override
    public void dismiss() {
        // Dismissing through the dialog honours setDismissWithAnimation(true); the fragment's own
        // dismiss is only the fallback when no dialog was created.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        firstPanelContainer = rootView.findViewById(R.id.first_panel_container);
        secondPanelContainer = rootView.findViewById(R.id.second_panel_container);

        // 两个容器缺一时直接返回
        if (firstPanelContainer == null || secondPanelContainer == null) {
            return;
        }

        ViewGroup panelWithoutTitle = firstPanelContainer;
        ViewGroup panelWithTitle = secondPanelContainer;

        if (savedInstanceState != null) {
            restoringState = true;
            // Defaults to true when the key is absent, which matches a fresh start.
            isFirstPanelVisible = savedInstanceState.getBoolean(
                    SAVE_IS_FIRST_PANEL_VISIBILITY_KEY, true);
            if (isFirstPanelVisible) {
                visiblePanelContainer = panelWithoutTitle;
                hiddenPanelContainer = panelWithTitle;
            } else {
                visiblePanelContainer = panelWithTitle;
                hiddenPanelContainer = panelWithoutTitle;
            }
        } else {
            visiblePanelContainer = panelWithoutTitle;
            hiddenPanelContainer = panelWithTitle;
        }
        visiblePanelContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden container in the layout, still taking up its
        // space.
        hiddenPanelContainer.setVisibility(View.INVISIBLE);

        setupPanels();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A repeated show on an already added fragment is ignored instead of adding it a second
        // time.
        if (isAdded()) {
            return;
        }

        // Without a configured panel an empty COUIPanelFragment is used, so setupPanels always has
        // a first panel to commit.
        if (firstPanel == null) {
            firstPanel = new COUIPanelFragment();
            currentPanel = firstPanel;
        }

        super.show(fragmentManager, tag);
    }

    /**
     * setupPanels reads this only once from onViewCreated, so it has to be called before the
     * fragment is shown.
     */
    public void setMainPanelFragment(COUIPanelFragment panelFragment) {
        firstPanel = panelFragment;
        currentPanel = panelFragment;
    }

    /**
     * Called by a restored COUIPanelFragment from onActivityCreated. The panel is always stored in
     * its slot, but it becomes the dialog content only if that slot is the one shown. For example,
     * if the second side was saved as visible (isFirstPanelVisible false) and a panel reports
     * true, it is stored in firstPanel and the method returns without touching the dialog.
     */
    void updatePanelVisibility(COUIPanelFragment panelFragment,
                               Boolean isFirstPanelVisible) {
        if (isFirstPanelVisible) {
            firstPanel = panelFragment;
            if (!this.isFirstPanelVisible) {
                return;
            }
            // 本状态是可见的
            currentPanel = panelFragment;
            bottomSheetDialog.setFragmentPanel(panelFragment.getPanelLayout(), true);

            // The new panel's height is read after it has been laid out.
            visiblePanelContainer.post(new Runnable() {
                @Override
                public void run() {
                    panelHeight = getFragmentHeight(panelFragment);
                }
            });

        } else {
            // 更新第二个面板
            secondPanel = panelFragment;
            if (this.isFirstPanelVisible) {
                // 更新的panel是不可见的
                return;
            }
            currentPanel = panelFragment;
            bottomSheetDialog.setFragmentPanel(panelFragment.getPanelLayout(), true);

            visiblePanelContainer.post(new Runnable() {
                @Override
                public void run() {
                    panelHeight = getFragmentHeight(panelFragment);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Derived from the container's actual visibility, not from the field; it is false when the
        // view was never set up.
        boolean isFirstPanelVisible = firstPanelContainer != null
                && firstPanelContainer.getVisibility() == View.VISIBLE;
        outState.putBoolean(SAVE_IS_FIRST_PANEL_VISIBILITY_KEY, isFirstPanelVisible);
    }

    private static final String SAVE_IS_FIRST_PANEL_VISIBILITY_KEY = "SAVE_IS_FIRST_PANEL_VISIBILITY_KEY";

    @Override
    public void onStart() {
        super.onStart();
        // The callback is added only for COUIBottomSheetBehavior because onStateChanged casts to
        // it to ask whether the user dragged the sheet.
        if (bottomSheetBehavior instanceof COUIBottomSheetBehavior) {
            bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // dismissAllowingStateLoss avoids the IllegalStateException a plain
                        // dismiss throws if the sheet hides after the state has been saved.
                        dismissAllowingStateLoss();
                    }
                    // Settling after a user drag hides the soft keyboard, so it does not stay open
                    // while the sheet moves.
                    if (newState == BottomSheetBehavior.STATE_SETTLING) {
                        if (((COUIBottomSheetBehavior) bottomSheetBehavior).isDraggedByUser()) {
                            hideKeyboard(rootView);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the panel listeners so the dialog no longer holds references to them once the
        // view is gone.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setOnKeyListener(null);
            bottomSheetDialog.setPanelTouchListener(null);
        }
        if (bottomSheetBehavior instanceof COUIBottomSheetBehavior) {
            ((COUIBottomSheetBehavior) bottomSheetBehavior).setPanelStateListener(null);
        }
    }
}
