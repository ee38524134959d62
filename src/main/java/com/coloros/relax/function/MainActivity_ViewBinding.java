/*
 * Wires the main activity's view fields to the views of an inflated layout and later clears them
 * again. The constructor must run before unbind: it looks up each view by id in the given root and
 * casts it to the field's declared type. Unbind nulls the stored target and all seven fields, so a
 * second call finds no target and throws.
 */
package com.coloros.relax.function;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coloros.relax.R;
import com.coloros.relax.view.BottomBarLayout;
import com.coloros.relax.view.SquirmCircle;
import com.heytap.fluidview.FluidSurfaceView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled; null once unbind has run, which is what marks the
     * bindings as cleared.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        // The ButterKnife helper throws if the id is missing from the view tree, quoting this
        // field description so the failing binding can be traced.
        mainActivity.mContainer = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.container, "field 'mContainer'", FrameLayout.class);
        mainActivity.mContainerLayout = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.fragment_container_layout, "field 'mContainerLayout'", FrameLayout.class);
        mainActivity.bottomBar = (BottomBarLayout) Utils.findRequiredViewAsType(view, R.id.bottom_bar, "field 'bottomBar'", BottomBarLayout.class);
        mainActivity.mSettingMenu = (ImageView) Utils.findRequiredViewAsType(view, R.id.setting_menu, "field 'mSettingMenu'", ImageView.class);
        mainActivity.mFluidView = (FluidSurfaceView) Utils.findRequiredViewAsType(view, R.id.fluidView, "field 'mFluidView'", FluidSurfaceView.class);
        mainActivity.mBreatheAnimView = (SquirmCircle) Utils.findRequiredViewAsType(view, R.id.breathe_anim_view, "field 'mBreatheAnimView'", SquirmCircle.class);
        mainActivity.mMask = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.mask, "field 'mMask'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity mainActivity = this.target;
        // Guards against a second unbind, since the first one already released the activity and
        // its views.
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first leaves the local copy as the only handle used to clear the
        // fields below.
        this.target = null;
        mainActivity.mContainer = null;
        mainActivity.mContainerLayout = null;
        mainActivity.bottomBar = null;
        mainActivity.mSettingMenu = null;
        mainActivity.mFluidView = null;
        mainActivity.mBreatheAnimView = null;
        mainActivity.mMask = null;
    }
}
