/*
 * Wraps a subclass-supplied panel layout in a PanelContentLayout, giving it a drag handle, and
 * returns that wrapper as the fragment's view. Subclasses hook in through getPanelContainerId,
 * onPanelContentCreated and onPanelVisibilityChanged. The fragment saves whether it was placed in
 * the first slot, and on restore it reports itself to a parent COUIBottomSheetDialogFragment
 * through updatePanelVisibility. The parent reads the three listener fields through their getters
 * when it binds a panel to its dialog.
 */
package com.garberex.appcompat.dialog.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garberex.appcompat.R;
import com.garberex.appcompat.widget.PanelContentLayout;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

import java.io.Serializable;

/**
 * 通用 UI Panel Fragment
 */
public class COUIPanelFragment extends androidx.fragment.app.Fragment implements Serializable {
    /**
     * Boxed Boolean; it is set by the parent in setupPanels or restored from the bundle, and it
     * picks the slot reported on restore.
     */
    private Boolean showInFirstPanel = false;

    private DialogInterface.OnKeyListener keyListener;
    private View.OnTouchListener touchListener;
    private PanelStateListener stateListener;

    private PanelContentLayout panelLayout;
    private COUIToolbar toolbar;
    private FrameLayout titleContainer;
    private View panelContainer;
    private View dragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = new PanelContentLayout(getContext());
        // Full width and wrap-content height, so the sheet's height follows the panel content.
        panelLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dragView = panelLayout.getDragView();
        // Passing the container supplies layout params, while attachToRoot false leaves placement
        // to the PanelContentLayout.
        View panel = inflater.inflate(R.layout.coui_panel_layout, container, false);
        toolbar = panel.findViewById(R.id.bottom_sheet_toolbar);
        titleContainer = panel.findViewById(R.id.title_view_container);
        // This is null if an overriding getPanelContainerId returns an id that is not in
        // coui_panel_layout.
        panelContainer = panel.findViewById(getPanelContainerId());

        panelLayout.setPanelContent(panel);
        return panelLayout;
    }

    // 供子类重载方法，传入自定义的panel root view id
    protected int getPanelContainerId() {
        return R.id.panel_container;
    }

    public PanelContentLayout getPanelLayout() {
        return panelLayout;
    }

    protected void setShowInFirstPanel(Boolean showInFirstPanel) {
        this.showInFirstPanel = showInFirstPanel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to false, so a panel with no saved flag reports itself as belonging to the
            // second slot.
            showInFirstPanel = savedInstanceState.getBoolean(SAVE_IS_SHOW_IN_FIRST_PANEL_KEY, false);
            // 通知父 Fragment 更新面板
            if (getParentFragment() instanceof COUIBottomSheetDialogFragment) {
                ((COUIBottomSheetDialogFragment) getParentFragment()).updatePanelVisibility(this, showInFirstPanel);
            }
        }
        // Runs on fresh creation and on restore alike, after onCreateView, so panelLayout is
        // already built.
        onPanelContentCreated(panelLayout);
    }

    private static final String SAVE_IS_SHOW_IN_FIRST_PANEL_KEY = "SAVE_IS_SHOW_IN_FIRST_PANEL_KEY";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated to tell the parent which slot this panel belongs to.
        outState.putBoolean(SAVE_IS_SHOW_IN_FIRST_PANEL_KEY, showInFirstPanel);
    }

    public void onPanelVisibilityChanged(Boolean showInFirstPanel) {
    }

    public PanelStateListener getStateListener() {
        return stateListener;
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public DialogInterface.OnKeyListener getKeyListener() {
        return keyListener;
    }

    public void onPanelContentCreated(View panelLayout) {
    }

}
