/*
 * Binds the music playback screen's eighteen view fields, covering its pager, progress bar, play
 * button, time labels, masks and minute picker, to views found by id in a layout. The constructor
 * must run first. It resolves every field through a required lookup with a type cast, so any
 * missing or mistyped view fails at bind time rather than on first use. Unbind reverses this by
 * releasing the activity reference and nulling each field. After that the instance is spent, and
 * calling unbind again throws.
 */
package com.coloros.relax.function.musicdetail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvofen.support.widget.ColorNumberPicker;
import com.coloros.relax.R;

public class MusicPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it stays set between construction and unbind, and null afterwards.
   */
  private MusicPlayActivity target;

  /**
   * source is the root to search, normally the activity's content view. The fields on target are
   * assigned directly, so they must be visible to this package.
   */
  public MusicPlayActivity_ViewBinding(MusicPlayActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source, using the quoted description in the
    // message, so the activity never sees a half-filled set of fields.
    target.mLayout = (CoordinatorLayout) Utils.findRequiredViewAsType(source, R.id.music_play_layout, "field 'mLayout'", CoordinatorLayout.class);
    target.mViewPager2 = (ViewPager2) Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager2'", ViewPager2.class);
    target.mPlayerProgress = (ProgressBar) Utils.findRequiredViewAsType(source, R.id.progress_play, "field 'mPlayerProgress'", ProgressBar.class);
    target.mButtonPlayMusic = (Button) Utils.findRequiredViewAsType(source, R.id.bt_play_music, "field 'mButtonPlayMusic'", Button.class);
    target.mShowMinute = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_show_minute, "field 'mShowMinute'", TextView.class);
    target.mShowMusicName = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'mShowMusicName'", TextView.class);
    target.mBackToTop = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackToTop'", ImageView.class);
    target.mShowTimePickerLayout = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'mShowTimePickerLayout'", RelativeLayout.class);
    target.mPickPlayTime = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_time_edit, "field 'mPickPlayTime'", ImageView.class);
    target.mPlayTime = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'mPlayTime'", TextView.class);
    // The field name suggests a constraint layout, but the view is cast to RelativeLayout. The
    // cast has to match the layout file, not the name.
    target.mConstraintLayout = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.player_controller, "field 'mConstraintLayout'", RelativeLayout.class);
    target.mTopMask = (ImageView) Utils.findRequiredViewAsType(source, R.id.music_play_top_mask, "field 'mTopMask'", ImageView.class);
    target.mBottomMask = (ImageView) Utils.findRequiredViewAsType(source, R.id.music_play_bottom_mask, "field 'mBottomMask'", ImageView.class);
    target.mDolbyImage = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_show_is_dolby, "field 'mDolbyImage'", ImageView.class);
    target.mSettingTimeLayout = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.setting_time_layout, "field 'mSettingTimeLayout'", RelativeLayout.class);
    target.mBlurImageView = (ImageView) Utils.findRequiredViewAsType(source, R.id.blur_iv, "field 'mBlurImageView'", ImageView.class);
    // The picker is a widget library type, so the view at this id must be that class or a subclass
    // for the cast to succeed.
    target.mNumberPicker = (ColorNumberPicker) Utils.findRequiredViewAsType(source, R.id.time_number_picker, "field 'mNumberPicker'", ColorNumberPicker.class);
    target.mPickerMinuteTextView = (TextView) Utils.findRequiredViewAsType(source, R.id.time_number_picker_minute, "field 'mPickerMinuteTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicPlayActivity target = this.target;
    // A null target means unbind already ran for this instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind attempt reaches the guard above.
    this.target = null;

    // Nulling every view field lets the view tree be released with the activity, so these fields
    // must not be read after unbind.
    target.mLayout = null;
    target.mViewPager2 = null;
    target.mPlayerProgress = null;
    target.mButtonPlayMusic = null;
    target.mShowMinute = null;
    target.mShowMusicName = null;
    target.mBackToTop = null;
    target.mShowTimePickerLayout = null;
    target.mPickPlayTime = null;
    target.mPlayTime = null;
    target.mConstraintLayout = null;
    target.mTopMask = null;
    target.mBottomMask = null;
    target.mDolbyImage = null;
    target.mSettingTimeLayout = null;
    target.mBlurImageView = null;
    target.mNumberPicker = null;
    target.mPickerMinuteTextView = null;
  }
}
