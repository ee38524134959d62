/*
 * Hosts four tab fragments behind a bottom bar and cross-fades two background views as tabs
 * change: the fluid surface belongs to tab 0, the breathing circle to tab 1, and a mask covers
 * tabs 2 and 3. onCreate binds views, builds the fade animators, and loads content only after a
 * stored privacy agreement and storage permission. Two content lists are then fetched on a
 * background executor and cached. Through FragmentCallback it also plays and fades raw-resource
 * sounds with one reused MediaPlayer. A broadcast receiver records network state in NetworkUtil
 * and pings "NET_CHANGE" observers.
 */
package com.coloros.relax.function;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coloros.relax.R;
import com.coloros.relax.R2;
import com.coloros.relax.base.BaseActivity;
import com.coloros.relax.base.BaseApplication;
import com.coloros.relax.base.FragmentHost;
import com.coloros.relax.bean.ContentListData;
import com.coloros.relax.bean.Response;
import com.coloros.relax.function.ambient.AmbientFragment;
import com.coloros.relax.function.data.ContentDataManager;
import com.coloros.relax.function.music.MusicFragment;
import com.coloros.relax.function.music.ThirdFragment;
import com.coloros.relax.function.musicdetail.MusicDetailExecutor;
import com.coloros.relax.function.natural.NaturalFragment;
import com.coloros.relax.function.setting.SettingActivity;
import com.coloros.relax.listener.FadeListener;
import com.coloros.relax.util.ContentCacheUtil;
import com.coloros.relax.util.DrawableUtil;
import com.coloros.relax.util.EventBus;
import com.coloros.relax.util.FileUtil;
import com.coloros.relax.util.LogUtil;
import com.coloros.relax.util.NetworkUtil;
import com.coloros.relax.util.PrivacyUtil;
import com.coloros.relax.util.SharedPrefsUtil;
import com.coloros.relax.util.SoundFadeUtil;
import com.coloros.relax.util.StorageUtil;
import com.coloros.relax.view.BottomBarItem;
import com.coloros.relax.view.BottomBarLayout;
import com.coloros.relax.view.SquirmCircle;
import com.coloros.uxnetwork.http.HttpCallback;
import com.coloros.uxnetwork.http.HttpResponse;
import com.heytap.fluidview.FluidSurfaceView;
import com.heytap.fluidview.d;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FragmentHost.FragmentCallback so that fragments given this activity as their callback
 * can start and fade sounds through playSound and fadeOutSound.
 */
public class MainActivity extends BaseActivity implements FragmentHost.FragmentCallback {

    private static final String TAG = "MainActivity";

    /**
     * Sent with the storage permission request and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_MUSIC_PERMISSION_CODE = 1;
    private static final int FLUID_EXPAND_TRANSITION_DURATION = 1500;
    private static final int FLUID_BRIGHT_ANIMATION_DURATION = 6000;
    /**
     * Length of both background fade animators, in milliseconds, as passed to
     * ValueAnimator.setDuration.
     */
    private static final int ALPHA_TRANSITION_DURATION = 400;
    /**
     * A percentage of the breathing circle's position range. switchTab divides it by 100f, so the
     * circle slides by 0.2 as it fades in.
     */
    private static final int BREATHE_SLIDE_OFFSET = 20;
    /**
     * Shared by the icon scale and text alpha animations of the bottom bar, in milliseconds.
     */
    private static final int TAB_ANIMATION_DURATION = 267;
    /**
     * The selected icon grows from this scale back to full size. An unselected icon instead
     * shrinks from 1.17 to full size.
     */
    private static final float BOTTOM_ICON_SCALE_FROM = 0.857F;
    private static final float BOTTOM_ICON_SCALE_TO = 1F;
    /**
     * Text alpha of an unselected tab label. A selected label animates from this value up to 1.
     */
    private static final float BOTTOM_TEXT_ALPHA_FROM = 0.4F;
    private static final float BOTTOM_TEXT_ALPHA_TO = 1F;

    @BindView(R2.id.fragment_container_layout)
    FrameLayout mContainerLayout;
    @BindView(R2.id.bottom_bar)
    BottomBarLayout bottomBar;
    @BindView(R2.id.breathe_background)
    SquirmCircle mBreatheAnimView;
    @BindView(R2.id.fluid_view)
    FluidSurfaceView mFluidView;
    @BindView(R2.id.fragment_container)
    FrameLayout mContainer;
    @BindView(R2.id.setting_menu)
    ImageView mSettingMenu;
    @BindView(R2.id.mask)
    FrameLayout mMask;

    /**
     * Both scale animations are built on first use in updateTabAnimations and reused on every
     * later switch.
     */
    private ScaleAnimation mBottomIconSelectedScaleAnimation;
    private ScaleAnimation mBottomIconUnselectedScaleAnimation;
    /**
     * Starts at 0, so the first tab is shown at startup. It changes only when the bottom bar
     * reports a different position.
     */
    private int mSelectedIndex = 0;

    /**
     * Holds the from and to arguments of the latest switchTab. getEnterAnim and getExitAnim
     * compare them to pick a slide direction.
     */
    private int mPreviousTab;
    private int mCurrentTab;

    /**
     * The list index is the tab position. initViews adds the fragments in tab order 0 to 3, and
     * switchTab indexes this list directly.
     */
    ArrayList<FragmentHost> mFragments = new ArrayList<>();
    private NaturalFragment mFirstFragment;
    private AmbientFragment mSecondFragment;
    private ThirdFragment mThirdFragment;
    private MusicFragment mFourthFragment;
    private FragmentHost mCurrentFragment;
    private FragmentHost mNextFragment;

    /**
     * Both animators run from 0 to 1. Whether they fade in or out depends on mBreatheAlphaBase and
     * mFluidAlphaBase, set just before start.
     */
    private ValueAnimator mBreatheFadeAnimator;
    private ValueAnimator mFluidFadeAnimator;

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy.
     */
    private IntentFilter mNetIntentFilter = new IntentFilter();
    private NetworkChangeReceiver receiver = new NetworkChangeReceiver();

    /**
     * Raw resource id of the sound treated as playing, with 0 meaning none. releaseResources stops
     * the player only when this is positive, and fadeOutSound sets it back to 0.
     */
    private int mSoundId = 0;
    /**
     * Id last loaded into the player. A repeat request for it restarts playback instead of
     * reloading the data source.
     */
    private int mLastSoundId = 0;
    private MediaPlayer mMediaPlayer;
    /**
     * Looping flag from the latest playSound call, applied in onSoundPrepared once preparation
     * finishes.
     */
    private boolean mSoundLooping = false;
    /**
     * Set by playSound and cleared by fadeOutSound. It gates fadeOutSound, and at fade end it
     * chooses between pausing and restoring volume.
     */
    private boolean hasLoopSound = false;
    /**
     * Opened descriptors keyed by raw resource id, so each resource is opened once. Every entry is
     * closed in releaseResources.
     */
    private SparseArray<AssetFileDescriptor> mAssetFDs;
    /**
     * Caller's listener from the latest fadeOutSound, forwarded by mVolumeFadeListener.
     */
    private FadeListener mFadeListener;
    private ValueAnimator mBottomTextAlphaSelectAnimation;
    private ValueAnimator mBottomTextAlphaUnselectAnimation;

    /**
     * Cubic Bezier control points: a fast start with a long settle for icon scaling, and a
     * symmetric curve for text alpha.
     */
    private Interpolator easeOutInterpolator = new PathInterpolator(0.30F, 0.0F, 0.1F, 1.0F);
    private Interpolator easeInOutInterpolator = new PathInterpolator(0.17F, 0.0F, 0.83F, 1.0F);

    /**
     * Each fetch callback sets its own flag once its content is cached. Whichever of the two
     * finishes second sees both true and calls updateCache.
     */
    private boolean musicPrepared = false;
    private boolean surroundMusicPrepared = false;

    /**
     * Built on the first tap of the setting icon and kept for later taps.
     */
    private com.calvofen.support.widget.popupwindow.a_2 mPopMenu;

    /**
     * Shows tab "to" and hides tab "from" in one fragment transaction, then animates the bar items
     * and cross-fades the backgrounds. At startup it is called with from == to, so the first
     * fragment is added without hiding anything.
     */
    private void switchTab(int from, int to) {
        updateMask(to);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mPreviousTab = from;
        mCurrentTab = to;
        mCurrentFragment = mFragments.get(mPreviousTab);
        mNextFragment = mFragments.get(mCurrentTab);
        // With equal tabs, hiding would target the same fragment that is about to be shown.
        if (from != to) {
            if (mCurrentFragment.isAdded()) {
                fragmentTransaction.hide(mCurrentFragment);
            }
        }
        // A fragment is added on its first visit and only shown on later visits.
        if (mNextFragment.isAdded()) {
            fragmentTransaction.show(mNextFragment);
        } else {
            fragmentTransaction.add(R.id.fragment_container_layout, mNextFragment);
        }
        fragmentTransaction.commit();
        updateTabAnimations(from, to);

        // The outgoing background fades out: a base of 1 makes alpha 1 - fraction. A zero shift
        // keeps the circle from moving while it fades.
        if (from == 1) {
            mBreatheAlphaBase = 1f;
            mBreatheShift = 0;
            mBreatheFadeAnimator.start();
        } else if (from == 0) {
            mFluidAlphaBase = 1f;
            mFluidFadeAnimator.start();
        }
        // Example: going from 0 to 1 gives offset 0.2 and shift -0.2, so the circle's x moves from
        // 0.2 to 0. Going from 2 to 1 gives -0.2 and 0.2, so it slides in from the other side. At
        // startup (0 to 0) the fluid base is set to 1 and then to 0 before the second start, so
        // the fluid view fades in.
        if (to == 1) {
            mBreatheAlphaBase = 0f;
            mSlideOffset = (from < to ? 1 : -1) * BREATHE_SLIDE_OFFSET / 100f;
            mBreatheShift = (from < to ? -1 : 1) * BREATHE_SLIDE_OFFSET / 100f;
            mBreatheFadeAnimator.start();
        } else if (to == 0) {
            mFluidAlphaBase = 0f;
            mFluidFadeAnimator.start();
        }
    }

    /**
     * Tabs 0 and 1 show their own animated backgrounds, so the mask is visible only on the other
     * tabs.
     */
    private void updateMask(int position) {
        mMask.setVisibility(position == 0 ||
                position == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The new item's icon scales from 0.857 to 1, pivoted at its bottom centre, and its label
     * fades from 0.4 to 1. The old item's icon shrinks from 1.17 to 1 and its label dims from 1 to
     * 0.4. Items or child views that are null are skipped.
     */
    private void updateTabAnimations(int from, int to) {
        BottomBarItem lastItem = bottomBar.getItem(from);
        BottomBarItem curItem = bottomBar.getItem(to);
        if (curItem != null) {
            ImageView imageView = curItem.getImageView();
            if (imageView != null) {
                if (mBottomIconSelectedScaleAnimation == null) {
                    mBottomIconSelectedScaleAnimation = new ScaleAnimation(BOTTOM_ICON_SCALE_FROM,
                            BOTTOM_ICON_SCALE_TO, BOTTOM_ICON_SCALE_FROM, BOTTOM_ICON_SCALE_TO,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1F);
                    mBottomIconSelectedScaleAnimation.setDuration(TAB_ANIMATION_DURATION);
                    mBottomIconSelectedScaleAnimation.setInterpolator(easeOutInterpolator);
                    // Keeps the final scale applied after the animation ends instead of snapping
                    // back.
                    mBottomIconSelectedScaleAnimation.setFillAfter(true);
                }
                imageView.startAnimation(mBottomIconSelectedScaleAnimation);

            }
            TextView textView = curItem.getTextView();
            if (textView != null) {
                if (mBottomTextAlphaSelectAnimation == null) {
                    mBottomTextAlphaSelectAnimation =
                            ValueAnimator.ofFloat(BOTTOM_TEXT_ALPHA_FROM, BOTTOM_TEXT_ALPHA_TO);
                    mBottomTextAlphaSelectAnimation.setDuration(TAB_ANIMATION_DURATION);
                    mBottomTextAlphaSelectAnimation.setInterpolator(easeInOutInterpolator);
                }
                // The animator is shared across switches. Without clearing old listeners, labels
                // from earlier switches would keep receiving alpha updates.
                mBottomTextAlphaSelectAnimation.removeAllUpdateListeners();
                mBottomTextAlphaSelectAnimation.addUpdateListener(animation -> {
                    textView.setAlpha((float) animation.getAnimatedValue());
                });
                mBottomTextAlphaSelectAnimation.start();
            }

        }
        // Skipped when from equals to, so the startup call does not dim the item it has just
        // selected.
        if (to != from) {
            if (lastItem != null) {
                ImageView imageView = lastItem.getImageView();
                if (imageView != null) {
                    if (mBottomIconUnselectedScaleAnimation == null) {
                        mBottomIconUnselectedScaleAnimation = new ScaleAnimation(1.17F,
                                BOTTOM_ICON_SCALE_TO, 1.17F, BOTTOM_ICON_SCALE_TO,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1F);
                        mBottomIconUnselectedScaleAnimation.setDuration(TAB_ANIMATION_DURATION);
                        mBottomIconUnselectedScaleAnimation.setInterpolator(easeOutInterpolator);
                        mBottomIconUnselectedScaleAnimation.setFillAfter(true);
                    }
                    imageView.startAnimation(mBottomIconUnselectedScaleAnimation);
                }
                TextView textView = lastItem.getTextView();
                if (textView != null) {
                    if (mBottomTextAlphaUnselectAnimation == null) {
                        mBottomTextAlphaUnselectAnimation =
                                ValueAnimator.ofFloat(BOTTOM_TEXT_ALPHA_TO, BOTTOM_TEXT_ALPHA_FROM);
                        mBottomTextAlphaUnselectAnimation.setDuration(TAB_ANIMATION_DURATION);
                        mBottomTextAlphaUnselectAnimation.setInterpolator(easeInOutInterpolator);
                    }
                    mBottomTextAlphaUnselectAnimation.removeAllUpdateListeners();
                    mBottomTextAlphaUnselectAnimation.addUpdateListener(animation -> {
                        textView.setAlpha((float) animation.getAnimatedValue());
                    });
                    mBottomTextAlphaUnselectAnimation.start();
                }
            }
        }
    }

    /**
     * Builds the popup once with a single settings entry. Choosing it opens SettingActivity and
     * dismisses the popup. Later taps skip construction and go straight to the final call with the
     * menu icon.
     */
    private void showSettingMenu(View v) {
        if (mPopMenu == null) {
            mPopMenu = new com.calvofen.support.widget.popupwindow.a_2(this);
            mPopMenu.a(true);
            ArrayList<com.calvofen.support.widget.popupwindow.c_2> items = new ArrayList<>();
            com.calvofen.support.widget.popupwindow.c_2 item = new com.calvofen.support.widget.popupwindow.c_2(
                    getResources().getString(R.string.relax_setting), true);
            items.add(item);
            mPopMenu.a(items);
            mPopMenu.a(((parent, view, position, id) -> {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                mPopMenu.dismiss();
            }));
        }
        mPopMenu.a(mSettingMenu);
    }

    /**
     * Wraps the caller's fade listener. Start and cancel restore full volume. At the end the
     * player is paused, unless playSound set hasLoopSound again during the fade; then the volume
     * is restored and the new sound keeps playing.
     */
    private FadeListener mVolumeFadeListener = new FadeListener() {
        @Override
        public void onFadeStart() {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(1, 1);
            }
            if (mFadeListener != null){
                mFadeListener.onFadeStart();
            }
        }

        @Override
        public void onFadeCancel() {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(1, 1);
            }
            if (mFadeListener != null) {
                mFadeListener.onFadeCancel();
            }
        }

        @Override
        public void onFadeEnd() {
            if (mMediaPlayer != null) {
                if (!hasLoopSound) {
                    mMediaPlayer.pause();
                } else {
                    mMediaPlayer.setVolume(1,1);
                }
            }
            if (mFadeListener != null) {
                mFadeListener.onFadeEnd();
            }
        }
    };

    /**
     * Fade direction fields read by the update listeners. A base of 0 fades in and a base of 1
     * fades out. A shift of 0 turns off the circle's slide.
     */
    private float mBreatheAlphaBase;
    private float mBreatheShift;
    private float mSlideOffset;
    private float mFluidAlphaBase;

    /**
     * alpha = base + fraction * (1 - 2 * base). With fraction 0.25 this gives 0.25 for a fade-in
     * (base 0) and 0.75 for a fade-out (base 1). The x position moves linearly from mSlideOffset
     * by mBreatheShift, and y follows the ambient fragment's circle.
     */
    private void updateBreatheAlpha(ValueAnimator valueAnimator) {
        float fraction = (float) valueAnimator.getAnimatedValue();
        mBreatheAnimView.setAlpha(mBreatheAlphaBase + fraction * (1 - 2 * mBreatheAlphaBase));
        if (mBreatheShift != 0f) {
            mBreatheAnimView.setPosition(mSlideOffset + mBreatheShift * fraction,
                    mSecondFragment.getCircleY());
        }
    }

    /**
     * Same alpha formula as the breathing circle, but without movement.
     */
    private void updateFluidAlpha(ValueAnimator valueAnimator) {
        float fraction = (float) valueAnimator.getAnimatedValue();
        mFluidView.setAlpha(mFluidAlphaBase + fraction * (1 - 2 * mFluidAlphaBase));
    }

    /**
     * Must run before initViews, because initViews calls switchTab, which starts both animators.
     * Both use 400 ms and the same curve as easeOutInterpolator.
     */
    private void initAnimators() {
        // setup fluid view
        d.C = FLUID_EXPAND_TRANSITION_DURATION;
        d.B = FLUID_BRIGHT_ANIMATION_DURATION;
        // The fluid view starts fully opaque until the first fade sets its alpha.
        mFluidView.setAlpha(1f);

        mBreatheFadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        PathInterpolator interpolator = new PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F);
        mBreatheFadeAnimator.setInterpolator(interpolator);
        mBreatheFadeAnimator.setDuration(ALPHA_TRANSITION_DURATION);
        mBreatheFadeAnimator.addUpdateListener((animation) -> updateBreatheAlpha(animation));
        mBreatheFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Only on a fade-in: the view is made visible at alpha 0 first, so it does not
                // flash at an old alpha before the first frame, and its animation is resumed.
                if (mBreatheAlphaBase == 0f) {
                    mBreatheAnimView.setVisibility(View.VISIBLE);
                    mBreatheAnimView.setAlpha(0);
                    mBreatheAnimView.onResume();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only on a fade-out: the finished view is hidden and paused, so it stops drawing
                // while another tab is shown.
                if (mBreatheAlphaBase > 0f) {
                    mBreatheAnimView.setVisibility(View.INVISIBLE);
                    mBreatheAnimView.onPause();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mFluidFadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        mFluidFadeAnimator.setInterpolator(interpolator);
        mFluidFadeAnimator.setDuration(ALPHA_TRANSITION_DURATION);
        mFluidFadeAnimator.addUpdateListener((animation) -> updateFluidAlpha(animation));
        mFluidFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is cleared before the view becomes visible, for the same reason as the
                // breathing circle.
                if (mFluidAlphaBase == 0f) {
                    mFluidView.setAlpha(0f);
                    mFluidView.setVisibility(View.VISIBLE);
                    mFluidView.onResume();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFluidAlphaBase > 0f) {
                    mFluidView.onPause();
                    mFluidView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The agreement is stored through PrivacyUtil. Once it is set, later launches skip the dialog
     * and load at once. initViews runs in either case.
     */
    private void checkPrivacy() {
        if (!PrivacyUtil.getBoolean(this, "PRIVACY_POLICY_AGREED", false)) {
            showPrivacyDialog();
        } else {
            checkPermissionAndLoad();
        }

    }

    /**
     * Without permission, loading waits for onRequestPermissionsResult, which fetches only when
     * access is granted. The two fetches run independently on the executor, so their call order
     * does not matter.
     */
    private void checkPermissionAndLoad() {
        if (!StorageUtil.hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , REQUEST_MUSIC_PERMISSION_CODE);
        } else {
            fetchSurroundMusic();
            fetchMusic();
        }
    }

    /**
     * Button results go to onPrivacyResult, and openPrivacyStatement is handed over as the handler
     * for the statement link.
     */
    private void showPrivacyDialog() {
        new com.calvofen.support.widget.c_2.a_2(this).a(R.string.relax_privacy).
                b(R.string.relax_privacy_statement).
                a(true).
                c(R.string.relax_exit).
                d(R.string.relax_enter).
                a(R.string.relax_see_privacy, R.string.relax_privacy_detail).
                a(((which, isChecked) -> onPrivacyResult(which, isChecked))).
                a(this::openPrivacyStatement).
                b(true).
                a().
                a();
    }

    /**
     * Negative closes the activity. Positive starts loading and stores the agreement, so
     * checkPrivacy skips the dialog next time. Other button values do nothing.
     */
    private void onPrivacyResult(int which, boolean isChecked) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                checkPermissionAndLoad();
                PrivacyUtil.putBoolean(MainActivity.this, "PRIVACY_POLICY_AGREED", true);
                break;
        }
    }

    private void openPrivacyStatement() {
        // Resolved to an explicit component and given new-task flags. If no activity matches, the
        // chain returns null and nothing is launched.
        Intent intent = new Intent("com.coloros.bootreg.activity.statementpage");
        intent.putExtra("statement_intent_flag", 2);
        Intent statementIntent = addNewTaskFlags(resolveActivityIntent(intent));
        if (statementIntent != null) {
            try {
                startActivity(statementIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tab order comes from the order fragments are added to mFragments. Only the first two
     * fragments get this activity as their sound callback.
     */
    private void initViews() {
        // use a white menu icon in night mode
        if (com.calvofen.support.d.d.a(this)) {
            Drawable moreDrawable = DrawableUtil.tintDrawable(
                    R.drawable.color_toolbar_menu_icon_more_normal, Color.WHITE, true);
            if (moreDrawable != null) {
                mSettingMenu.setImageDrawable(moreDrawable);
            }
        }
        mSettingMenu.setOnClickListener(view -> showSettingMenu(view));
        mFirstFragment = new NaturalFragment();
        mSecondFragment = new AmbientFragment();
        mThirdFragment = new ThirdFragment();
        mFourthFragment = new MusicFragment();
        mFragments.add(mFirstFragment);
        mFragments.add(mSecondFragment);
        mFragments.add(mThirdFragment);
        mFragments.add(mFourthFragment);

        mSecondFragment.setCallback((FragmentHost.FragmentCallback) this);
        mFirstFragment.setCallback((FragmentHost.FragmentCallback) this);
        setupBottomBar();
        // Shows tab 0 at startup; see switchTab for the equal-index case.
        switchTab(mSelectedIndex, mSelectedIndex);
    }

    private void setupBottomBar() {
        if (bottomBar != null) {
            bottomBar.setOnItemSelectedListener((item, lastPosition, curPosition) -> onBottomItemSelected(item, lastPosition, curPosition));
        }
    }

    /**
     * A tap on the already selected item is ignored.
     */
    private void onBottomItemSelected(BottomBarItem item, int lastPosition, int curPosition) {
        if (lastPosition != curPosition) {
            mSelectedIndex = curPosition;
            switchTab(lastPosition, curPosition);
        }
    }

    /**
     * These setters let other code hide, fade or disable the bottom bar and the setting icon.
     */
    public void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void setBottomBarAlpha(float alpha) {
        bottomBar.setAlpha(alpha);
    }

    public void setBottomBarEnabled(boolean enabled) {
        bottomBar.setEnabled(enabled);
    }

    public void setSettingMenuAlpha(float alpha) {
        mSettingMenu.setAlpha(alpha);
    }

    public void setSettingMenuVisibility(int visibility) {
        mSettingMenu.setVisibility(visibility);
    }

    public void setSettingMenuEnabled(boolean enabled) {
        mSettingMenu.setEnabled(enabled);
    }

    /**
     * Example: moving from tab 1 to 3 gives the left-slide animations, and from 3 to 1 the
     * right-slide ones. Equal tabs also give right.
     */
    public int getEnterAnim() {
        return mPreviousTab < mCurrentTab ? R.anim.fragment_slide_left_enter :
                R.anim.fragment_slide_right_enter;
    }

    public int getExitAnim() {
        return mPreviousTab < mCurrentTab ? R.anim.fragment_slide_left_exit :
                R.anim.fragment_slide_right_exit;
    }

    /**
     * Takes the first match from queryIntentActivities with no flags and returns a copy of the
     * intent pinned to that component. It returns null for a null intent or when no activity
     * matches.
     */
    public Intent resolveActivityIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<ResolveInfo> services = getApplication().getPackageManager().queryIntentActivities(
                intent, 0);
        if ((services == null) || (services.size() == 0)) {
            return null;
        }
        ResolveInfo resolveRegisterInfo = services.get(0);
        String packageName = resolveRegisterInfo.activityInfo.packageName;
        String className = resolveRegisterInfo.activityInfo.name;
        ComponentName componentName = new ComponentName(packageName, className);
        Intent newIntent = new Intent(intent);
        newIntent.setComponent(componentName);
        return newIntent;
    }

    /**
     * Adds the flags to the given intent itself and returns it. A null intent is passed through as
     * null.
     */
    public Intent addNewTaskFlags(Intent intent) {
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public SquirmCircle getBreatheView() {
        return mBreatheAnimView;
    }


    /**
     * Views must be bound before initAnimators and initViews use them. checkPrivacy runs before
     * initViews, so a fetch may begin before the fragments exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initAnimators();
        checkPrivacy();
        initViews();
        registerNetworkReceiver();

        com.heytap.a.a.a_2.b(this);

        // Creates four subdirectories under the app's internal files directory.
        FileUtil.createDirectory(this.getApplicationContext().getFilesDir().getPath() + File.separator + "thumbnail");
        FileUtil.createDirectory(this.getApplicationContext().getFilesDir().getPath() + File.separator + "mainPic");
        FileUtil.createDirectory(this.getApplicationContext().getFilesDir().getPath() + File.separator + "mp3");
        FileUtil.createDirectory(this.getApplicationContext().getFilesDir().getPath() + File.separator + "mp4");

        mAssetFDs = new SparseArray<>();

        // The fluid view's dark mode and the values passed on the next lines follow the same check
        // used for the menu icon in initViews.
        boolean isNightMode = com.calvofen.support.d.d.a(this);
        mFluidView.setDarkMode(isNightMode);
        if (isNightMode) {
            d.F.a(0f, 0f, 0f, 1f);
        } else {
            d.F.a(251f / 255f, 251f / 255f, 251f / 255f, 1f);

        }

    }

    /**
     * Saves nothing, not even the superclass state, so a recreated activity builds everything
     * again from onCreate.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void registerNetworkReceiver() {
        mNetIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, mNetIntentFilter);
    }

    /**
     * Unregistering pairs with registerNetworkReceiver in onCreate. The player and descriptors are
     * then freed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        releaseResources();
        ContentDataManager.releaseAll();
    }

    /**
     * The player is stopped only while a sound counts as active (mSoundId > 0), then released.
     * Each cached descriptor is closed and the cache dropped; playSound creates a new cache if it
     * runs again.
     */
    private void releaseResources() {
        if (mMediaPlayer != null) {
            if (mSoundId > 0) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        for (int i = 0; i < mAssetFDs.size(); i++) {
            AssetFileDescriptor value = mAssetFDs.valueAt(i);
            try {
                value.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mAssetFDs = null;
    }

    /**
     * Only the first result is checked, because only one permission is requested. A denial loads
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MUSIC_PERMISSION_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchMusic();
                    fetchSurroundMusic();
                }
        }
    }

    /**
     * Requests content type 2 off the main thread. If the server version equals the stored one and
     * the current cache key differs from the saved key, the content is cached and marked prepared.
     * Otherwise the content and its new version are saved under "NATURAL_SOUND". On error the
     * failure is logged, surround-music loading observers receive false, and the pending request
     * for type 2 is cleared.
     */
    private void fetchSurroundMusic() {
        MusicDetailExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ContentDataManager.getInstance().requestContentList(2, new HttpCallback<Response<ContentListData>>() {
                    @Override
                    public void onResponse(HttpResponse<Response<ContentListData>> response) {
                        if (response instanceof HttpResponse.Success) {
                            HttpResponse.Success<Response<ContentListData>> success = (HttpResponse.Success<Response<ContentListData>>) response;
                            if (success.getData().getData().getVersion().equals(SharedPrefsUtil.getVersion(2))) {
                                if (!SharedPrefsUtil.getCurrentCacheKey().equals(SharedPrefsUtil.getSavedCacheKey())) {
                                    ContentCacheUtil.cacheContent(success.getData().getData());
                                    surroundMusicPrepared = true;
                                    // Shares the flags with fetchMusic. Example: if music finished
                                    // first, musicPrepared is already true here, so this callback
                                    // calls updateCache with the cache dir and the current key.
                                    if (musicPrepared && surroundMusicPrepared) {
                                        ContentCacheUtil.updateCache(BaseApplication.getAppContext().getCacheDir().getPath(),
                                                SharedPrefsUtil.getCurrentCacheKey());
                                    }
                                }
                            } else {
                                ContentCacheUtil.saveContent(success.getData().getData(), 2);
                                ContentDataManager.getInstance().saveVersion(2, "NATURAL_SOUND", success.getData().getData().getVersion());
                            }
                        }
                        if (response instanceof HttpResponse.Error) {
                            LogUtil.log(TAG, ((HttpResponse.Error) response).getThrowable().toString());
                            EventBus.getInstance().with("OBSERVE_ADAPTER_LOADING_TYPE_SURROUND_MUSIC").postValue(false);
                            ContentDataManager.clearRequest(2);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as fetchSurroundMusic for content type 1, with version name "MUSIC" and the music
     * loading observer.
     */
    private void fetchMusic() {
        MusicDetailExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ContentDataManager.getInstance().requestContentList(1, new HttpCallback<Response<ContentListData>>() {
                    @Override
                    public void onResponse(HttpResponse<Response<ContentListData>> response) {
                        if (response instanceof HttpResponse.Success) {
                            HttpResponse.Success<Response<ContentListData>> success = (HttpResponse.Success<Response<ContentListData>>) response;
                            if (success.getData().getData().getVersion().equals(SharedPrefsUtil.getVersion(1))) {
                                if (!SharedPrefsUtil.getCurrentCacheKey().equals(SharedPrefsUtil.getSavedCacheKey())) {
                                    ContentCacheUtil.cacheContent(success.getData().getData());
                                    musicPrepared = true;
                                    if (musicPrepared && surroundMusicPrepared) {
                                        ContentCacheUtil.updateCache(BaseApplication.getAppContext().getCacheDir().getPath(),
                                                SharedPrefsUtil.getCurrentCacheKey());
                                    }
                                }
                            } else {
                                ContentCacheUtil.saveContent(success.getData().getData(), 1);
                                ContentDataManager.getInstance().saveVersion(1, "MUSIC", success.getData().getData().getVersion());
                            }
                        }
                        if (response instanceof HttpResponse.Error) {
                            LogUtil.log(TAG, ((HttpResponse.Error) response).getThrowable().toString());
                            EventBus.getInstance().with("OBSERVE_ADAPTER_LOADING_TYPE_MUSIC").postValue(false);
                            ContentDataManager.clearRequest(1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes airplane mode and network state on each resume, notifies "NET_CHANGE" observers,
     * and resumes the fluid view's rendering.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtil.updateAirplaneMode(this);
        NetworkUtil.updateNetworkState(this);
        EventBus.getInstance().with("NET_CHANGE").setValue(1);
        mFluidView.onResume();
    }

    @Override
    public void fadeOutSound(int soundId, FadeListener fadeListener) {
        if (hasLoopSound && soundId == mSoundId) {
            hasLoopSound = false;
            mSoundId = 0;
            mFadeListener = fadeListener;
            SoundFadeUtil.fadeVolume(mMediaPlayer, 1, 0, 1000L, mVolumeFadeListener);
        }
    }

    @Override
    public void playSound(int soundId, boolean looping) {
        hasLoopSound = true;
        mSoundLooping = looping;
        mSoundId = soundId;
        if (soundId == mLastSoundId && mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
            return;
        }
        mLastSoundId = soundId;
        if (mAssetFDs == null) {
            mAssetFDs = new SparseArray<>();
        }
        AssetFileDescriptor afd = mAssetFDs.get(mSoundId);
        if (afd == null) {
            afd = this.getResources().openRawResourceFd(mSoundId);
            mAssetFDs.put(mSoundId, afd);
        }
        // The player is created once with its prepared listener. Later it is reset, because
        // MediaPlayer accepts a new data source only from the idle state.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this::onSoundPrepared);
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(
                    afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the looping flag of the latest playSound call and starts from the beginning.
     */
    private void onSoundPrepared(MediaPlayer mediaPlayer) {
        mMediaPlayer.seekTo(0);
        mMediaPlayer.setLooping(mSoundLooping);
        mMediaPlayer.start();
    }

    /**
     * Airplane-mode broadcasts refresh that flag. Connectivity broadcasts record the active
     * network's transport.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action,
                    Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                NetworkUtil.updateAirplaneMode(MainActivity.this);
            } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager =
                        context.getSystemService(ConnectivityManager.class);
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities =
                            connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Returning here also skips the "NET_CHANGE" notification below.
                    if (networkCapabilities == null) {
                        return;
                    }
                    // The first transport found in this order wins, so a network reporting both
                    // cellular and VPN is recorded as cellular.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                        NetworkUtil.setNetworkType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        NetworkUtil.setNetworkType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        NetworkUtil.setNetworkType(NetworkCapabilities.TRANSPORT_ETHERNET);
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                        NetworkUtil.setNetworkType(NetworkCapabilities.TRANSPORT_LOWPAN);
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        NetworkUtil.setNetworkType(NetworkCapabilities.TRANSPORT_VPN);
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        NetworkUtil.setNetworkType(NetworkCapabilities.TRANSPORT_WIFI);
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                        NetworkUtil.setNetworkType(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
                    } else {
                        // any other transport
                        NetworkUtil.setNetworkType(8);
                    }
                } else {
                    // no active network
                    NetworkUtil.setNetworkType(9);
                }
            }
            // Runs for both actions, so observers re-read state after any airplane or connectivity
            // change.
            EventBus.getInstance().with("NET_CHANGE").setValue(1);
        }
    }

}
