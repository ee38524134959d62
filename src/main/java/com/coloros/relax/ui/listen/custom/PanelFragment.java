/*
 * Panel fragment that, once its content area exists, styles the panel layout and puts a new
 * CustomFragment in the panel container. On API 29 and later it first turns off forced dark for
 * the layout. It then tints the layout background with the custom panel colour.
 */
package com.coloros.relax.ui.listen.custom;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.coloros.relax.R;
import com.garberex.appcompat.dialog.panel.COUIPanelFragment;
import com.garberex.appcompat.widget.PanelContentLayout;

import java.util.HashMap;

/**
 * 承载 CustomFragment 的面板
 */
public final class PanelFragment extends COUIPanelFragment {
    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onPanelContentCreated(View container) {
        if (Build.VERSION.SDK_INT >= 29) {
            PanelContentLayout layout = getPanelLayout();
            if (layout != null) {
                layout.setForceDarkAllowed(false);
            }
        }

        final PanelContentLayout layout = getPanelLayout();
        if (layout != null) {
            final Drawable background = layout.getBackground();
            if (background != null) {
                background.setTint(requireContext().getColor(R.color.color_relax_custom_panel_bg));
            }
        }

        // replace drops whatever fragment already sits in the container, so each created panel
        // holds a single fresh CustomFragment.
        getChildFragmentManager().beginTransaction().replace(getPanelContainerId(), new CustomFragment()).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
