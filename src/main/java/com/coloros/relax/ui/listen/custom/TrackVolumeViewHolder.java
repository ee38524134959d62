/*
 * Binds and animates the rows of a volume list: a track row shows a name, a cancel button and a
 * volume bar styled from a CustomizeColors helper, while a media row holds only a volume bar. For
 * a track row, bindItem sets the final look at once and bindListeners wires the bar and cancel
 * button to match that look. animateItem and animateItemSequence instead pick one of three
 * animators (empty, downloaded, not downloaded), built through ListenAnimations, and run them with
 * startAnimation. Each holder tracks one animator in currentAnimator: starting a new one ends the
 * previous, and binding cancels it before styling. The caller's start and end callbacks wrap each
 * animation started this way.
 */
package com.coloros.relax.ui.listen.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.relax.ResourceIds;
import com.coloros.relax.bean.Track;
import com.coloros.relax.ui.listen.ListenAnimations;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Common parent of the track and media row holders; it adds no state of its own.
 */
public abstract class TrackVolumeViewHolder extends RecyclerView.ViewHolder {

   private TrackVolumeViewHolder(View itemView) {
      super(itemView);
   }

   // Constructor used by the subclasses; the marker argument is ignored.
   public TrackVolumeViewHolder(View itemView, DefaultConstructorMarker marker) {
      this(itemView);
   }

   /**
    * Holder for a track row. The background and range colors given here are the neutral ones
    * restored when the row is empty, and the two callbacks run as each started animation begins
    * and ends.
    */
   public static final class TrackItemViewHolder extends TrackVolumeViewHolder {
      /**
       * Animator started last through startAnimation, or null once it has ended; bindItem cancels
       * it and the next startAnimation ends it.
       */
      private Animator currentAnimator;
      private final Function0<Unit> animatorEndListener;
      private final Function0<Unit> animatorStartListener;
      private final int backgroundColor;
      private final ImageView cancelButton;
      private final TextView nameTextView;
      private final int rangeColor;
      private final TrackVolumeProgressBar volumeProgressBar;

      public TrackItemViewHolder(View itemView, int backgroundColor, int rangeColor, Function0<Unit> animatorStartListener, Function0<Unit> animatorEndListener) {
         super(itemView, (DefaultConstructorMarker)null);
         this.backgroundColor = backgroundColor;
         this.rangeColor = rangeColor;
         this.animatorStartListener = animatorStartListener;
         this.animatorEndListener = animatorEndListener;
         TrackVolumeProgressBar progressBar = (TrackVolumeProgressBar)itemView.findViewById(ResourceIds.ViewIds.volume_progress_bar);
         this.volumeProgressBar = progressBar;
         TextView nameView = (TextView)itemView.findViewById(ResourceIds.ViewIds.text_view_name);
         this.nameTextView = nameView;
         ImageView cancelView = (ImageView)itemView.findViewById(ResourceIds.ViewIds.button_cancel_track);
         this.cancelButton = cancelView;
      }

      /**
       * Builds the animation into a downloaded track's look: full name alpha, the track's
       * background, range and progress colors, and the item's playing volume as the volume. The
       * bar is disabled while it runs and is enabled for sliding and clicks at the end. When no
       * animator comes back, the name and cancel-button style is applied at once and null is
       * returned.
       */
      private final Animator createDownloadedAnimator(TrackCustomInfoItem item, CustomizeColors colorHelper, boolean animate) {
         Track track = item.getTrack();
         colorHelper.setColor(track.getColor());
         int primaryColor = colorHelper.getPrimaryColor();
         ListenAnimations animations = ListenAnimations.INSTANCE;
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         TextView nameView = this.nameTextView;
         float alpha = 1.0F;
         int background = colorHelper.getBackgroundColor();
         int range = colorHelper.getProgressRangeColor();
         int volume = item.getPlayingInfo().getVolume();
         Integer progressColor = Integer.valueOf(colorHelper.getProgressColor());
         Animator animator = animations.createTrackVolumeAnimator(progressBar, nameView, alpha, background, range, volume, progressColor, animate);
         if (animator != null) {
            animator.addListener((Animator.AnimatorListener)(new Animator.AnimatorListener() {
               public void onAnimationCancel(Animator animator) {
               }

               public void onAnimationEnd(Animator animator) {
                  TrackVolumeProgressBar bar = TrackVolumeViewHolder.TrackItemViewHolder.this.volumeProgressBar;
                  bar.setEnabled(true);
                  bar.setSlidingEnable(true);
                  bar.setClickable(true);
               }

               public void onAnimationRepeat(Animator animator) {
               }

               // The name and cancel-button styling is applied as the animation begins, not after
               // it, so the text and its color are already in place while the bar moves.
               public void onAnimationStart(Animator animator) {
                  TrackVolumeViewHolder.TrackItemViewHolder.this.volumeProgressBar.setEnabled(false);
                  TrackVolumeViewHolder.TrackItemViewHolder.this.applyUndownloadedStyle(track, primaryColor);
               }
            }));
         } else {
            animator = null;
         }

         // Without an animator the start listener never runs, so the style it would have set is
         // applied here directly; the bar's enabled, sliding and click state is left as it was.
         if (animator == null) {
            this.applyUndownloadedStyle(track, primaryColor);
         }

         return animator;
      }

      /**
       * Builds the animation for a track that is not downloaded: full name alpha with the track's
       * background and range colors, 0 as the volume, and a bar that applyTrackStyle leaves
       * neither slidable nor clickable.
       */
      private final Animator createNotDownloadedAnimator(TrackCustomInfoItem item, CustomizeColors colorHelper, boolean animate) {
         colorHelper.setColor(item.getTrack().getColor());
         int primaryColor = colorHelper.getPrimaryColor();
         Track track = item.getTrack();
         colorHelper.setColor(track.getColor());
         int range = colorHelper.getProgressRangeColor();
         int background = colorHelper.getBackgroundColor();
         ListenAnimations animations = ListenAnimations.INSTANCE;
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         TextView nameView = this.nameTextView;
         float alpha = 1.0F;
         // No progress color is passed, so the bar keeps its own.
         Animator animator = animations.createTrackVolumeAnimator(progressBar, nameView, alpha, background, range, 0, (Integer)null, animate);
         if (animator != null) {
            animator.addListener((Animator.AnimatorListener)(new Animator.AnimatorListener() {
               public void onAnimationCancel(Animator animator) {
               }

               public void onAnimationEnd(Animator animator) {
               }

               public void onAnimationRepeat(Animator animator) {
               }

               public void onAnimationStart(Animator animator) {
                  TrackVolumeViewHolder.TrackItemViewHolder.this.applyTrackStyle(track, primaryColor);
               }
            }));
         } else {
            animator = null;
         }

         // Same fallback as in the downloaded case: with nothing to animate, the style is applied
         // at once.
         if (animator == null) {
            this.applyTrackStyle(track, primaryColor);
         }

         return animator;
      }

      /**
       * Builds the animation back to an empty row. The cancel button is hidden at once, the name
       * alpha target is 0, and the bar takes the holder's neutral background and range colors with
       * 0 as the volume. The helper is seeded from the bar's current progress color to supply the
       * alpha color. At the end the bar is clickable but not slidable, the same state resetView
       * sets.
       */
      private final Animator createResetAnimator(CustomizeColors colorHelper, boolean animate) {
         this.cancelButton.setVisibility(View.GONE);
         colorHelper.setColor(this.volumeProgressBar.getProgressColor());
         ListenAnimations animations = ListenAnimations.INSTANCE;
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         TextView nameView = this.nameTextView;
         int background = this.backgroundColor;
         int range = this.rangeColor;
         Integer alphaColor = Integer.valueOf(colorHelper.getAlphaColor());
         Animator animator = animations.createTrackVolumeAnimator(progressBar, nameView, 0.0F, background, range, 0, alphaColor, animate);
         if (animator != null) {
            animator.addListener((Animator.AnimatorListener)(new Animator.AnimatorListener() {
               public void onAnimationCancel(Animator animator) {
               }

               public void onAnimationEnd(Animator animator) {
                  TrackVolumeProgressBar bar = TrackVolumeViewHolder.TrackItemViewHolder.this.volumeProgressBar;
                  bar.setEnabled(true);
                  bar.setSlidingEnable(false);
                  bar.setClickable(true);
               }

               public void onAnimationRepeat(Animator animator) {
               }

               public void onAnimationStart(Animator animator) {
                  TrackVolumeViewHolder.TrackItemViewHolder.this.volumeProgressBar.setEnabled(false);
               }
            }));
         } else {
            animator = null;
         }

         return animator;
      }

      /**
       * Checks the item's state in this order: empty first, then downloaded, else not downloaded,
       * so an empty item's track is never asked whether it is downloaded.
       */
      private final Animator selectAnimator(TrackCustomInfoItem item, CustomizeColors colorHelper, boolean animate) {
         Animator animator;
         if (item.isEmpty()) {
            animator = this.createResetAnimator(colorHelper, animate);
         } else if (item.getTrack().isDownloaded()) {
            animator = this.createDownloadedAnimator(item, colorHelper, animate);
         } else {
            animator = this.createNotDownloadedAnimator(item, colorHelper, animate);
         }

         return animator;
      }

      /**
       * Runs an animator as the holder's single current one. The previous animator is ended, not
       * cancelled, so it jumps to its final values and its own end listeners still set the bar's
       * state before the new one takes over.
       */
      private final void startAnimation(Animator animation) {
         Animator previous = this.currentAnimator;
         if (previous != null) {
            previous.end();
         }

         this.currentAnimator = animation;
         animation.addListener((Animator.AnimatorListener)(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
               // Clears the field only while it still points at this animator, so a newer animator
               // stored since then stays tracked and can still be stopped by bindItem or the next
               // start.
               if (Objects.equals(TrackVolumeViewHolder.TrackItemViewHolder.this.currentAnimator, animation)) {
                  TrackVolumeViewHolder.TrackItemViewHolder.this.currentAnimator = (Animator)null;
               }

               // The caller's end callback fires for each finish, including one forced by end()
               // when a newer animation starts.
               TrackVolumeViewHolder.TrackItemViewHolder.this.animatorEndListener.invoke();
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
               TrackVolumeViewHolder.TrackItemViewHolder.this.animatorStartListener.invoke();
            }
         }));
         animation.start();
      }

      // Swaps the track name for the cancel button and back.
      private final void toggleCancelVisibility() {
         int visibility = this.cancelButton.getVisibility();
         ImageView cancelView = this.cancelButton;
         // The name is hidden with alpha so its space in the layout stays the same.
         int newVisibility = View.GONE;
         if (visibility == newVisibility) {
            TextView nameView = this.nameTextView;
            nameView.setAlpha(0.0F);
            newVisibility = View.VISIBLE;
         } else {
            this.nameTextView.setAlpha(1.0F);
         }

         cancelView.setVisibility(newVisibility);
      }

      /**
       * Styles a track that is not downloaded. Built-in tracks take their title from a string
       * resource and others from their stored title. The name and the cancel icon share the color,
       * the cancel button is hidden, and the bar accepts neither sliding nor clicks.
       */
      private final void applyTrackStyle(Track track, int color) {
         this.cancelButton.setVisibility(View.GONE);
         TextView nameView = this.nameTextView;
         if (track.isBuiltIn()) {
            nameView.setText(track.getTitleResId());
         } else {
            nameView.setText(track.getTitle());
         }

         nameView.setTextColor(color);
         this.cancelButton.setImageTintList(ColorStateList.valueOf(color));
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         progressBar.setSlidingEnable(false);
         progressBar.setClickable(false);
      }

      /**
       * Applies the same name, color and cancel-button styling as applyTrackStyle but leaves the
       * bar's sliding and click state alone, so the downloaded animator's end listener can turn
       * them on.
       */
      private final void applyUndownloadedStyle(Track track, int color) {
         TextView nameView = this.nameTextView;
         if (track.isBuiltIn()) {
            nameView.setText(track.getTitleResId());
         } else {
            nameView.setText(track.getTitle());
         }

         nameView.setTextColor(color);
         this.cancelButton.setVisibility(View.GONE);
         this.cancelButton.setImageTintList(ColorStateList.valueOf(color));
      }

      /**
       * Sets a downloaded track's final look without animation: a visible name, a hidden cancel
       * button, and a slidable, clickable bar at the item's volume, with every color taken from
       * the track.
       */
      private final void bindDownloadedItem(VolumeViewItem.TrackVolumeViewItem item, CustomizeColors colorHelper) {
         Track track = item.getCustomInfo().getTrack();
         colorHelper.setColor(track.getColor());
         TextView nameView = this.nameTextView;
         nameView.setAlpha(1.0F);
         if (track.isBuiltIn()) {
            nameView.setText(track.getTitleResId());
         } else {
            nameView.setText(track.getTitle());
         }

         nameView.setTextColor(colorHelper.getPrimaryColor());
         ImageView cancelView = this.cancelButton;
         cancelView.setVisibility(View.GONE);
         cancelView.setImageTintList(ColorStateList.valueOf(colorHelper.getPrimaryColor()));
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         progressBar.setSlidingEnable(true);
         progressBar.setClickable(true);
         progressBar.setProgress(item.getCustomInfo().getPlayingInfo().getVolume());
         progressBar.setProgressRangeColor(colorHelper.getProgressRangeColor());
         progressBar.setProgressColor(colorHelper.getProgressColor());
         progressBar.setBackgroundColor(colorHelper.getBackgroundColor());
      }

      /**
       * Sets the final look for a track that is not downloaded: the track's name and colors, but a
       * bar at 0 that is neither slidable nor clickable. The bar's progress color is left
       * unchanged.
       */
      private final void bindResetItem(VolumeViewItem.TrackVolumeViewItem item, CustomizeColors colorHelper) {
         Track track = item.getCustomInfo().getTrack();
         colorHelper.setColor(track.getColor());
         TextView nameView = this.nameTextView;
         nameView.setAlpha(1.0F);
         if (track.isBuiltIn()) {
            nameView.setText(track.getTitleResId());
         } else {
            nameView.setText(track.getTitle());
         }

         nameView.setTextColor(colorHelper.getPrimaryColor());
         ImageView cancelView = this.cancelButton;
         cancelView.setVisibility(View.GONE);
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         progressBar.setSlidingEnable(false);
         progressBar.setClickable(false);
         progressBar.setProgress(0);
         progressBar.setProgressRangeColor(colorHelper.getProgressRangeColor());
         progressBar.setBackgroundColor(colorHelper.getBackgroundColor());
      }

      /**
       * Sets the final look for an empty row. The name becomes invisible through alpha, and the
       * bar returns to the holder's neutral colors at 0. The bar stays clickable but not slidable,
       * so a tap reaches the empty-item listener set in bindListeners.
       */
      private final void resetView() {
         TextView nameView = this.nameTextView;
         nameView.setAlpha(0.0F);
         ImageView cancelView = this.cancelButton;
         cancelView.setVisibility(View.GONE);
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         progressBar.setSlidingEnable(false);
         progressBar.setClickable(true);
         progressBar.setBackgroundColor(this.backgroundColor);
         progressBar.setProgressRangeColor(this.rangeColor);
         progressBar.setProgress(0);
      }

      /**
       * Runs the one animator that fits the item's state, passing false as the animate flag;
       * nothing starts when no animator is built.
       */
      public final void animateItem(TrackCustomInfoItem item, CustomizeColors colorHelper) {
         Animator animator = this.selectAnimator(item, colorHelper, false);
         if (animator != null) {
            this.startAnimation(animator);
         }

      }

      /**
       * Builds the reset animation with animate false and then, for a non-empty item, the item's
       * own animation with animate true.
       */
      public final void animateItemSequence(TrackCustomInfoItem item, CustomizeColors colorHelper) {
         Animator resetAnimator = this.createResetAnimator(colorHelper, false);
         Animator itemAnimator;
         if (!item.isEmpty()) {
            itemAnimator = this.selectAnimator(item, colorHelper, true);
         } else {
            itemAnimator = null;
         }

         Animator animation;
         // If both animators exist they play in order. With no reset animator, the item's
         // animation starts after a 500 ms idle animator. An empty item gives the reset animation
         // alone, and with neither animator nothing runs.
         if (resetAnimator != null && itemAnimator != null) {
            AnimatorSet sequence = new AnimatorSet();
            sequence.playSequentially(new Animator[]{resetAnimator, itemAnimator});
            animation = (Animator)sequence;
         } else {
            if (resetAnimator == null) {
               if (itemAnimator == null) {
                  return;
               }

               // Delay the item animation by a short idle animator.
               AnimatorSet sequence = new AnimatorSet();
               // ofInt(0, 1) only supplies a 500 ms span; nothing reads its values.
               Animator delay = (Animator)ValueAnimator.ofInt(new int[]{0, 1}).setDuration(500L);
               sequence.playSequentially(delay, itemAnimator);
               animation = (Animator)sequence;
            } else {
               animation = resetAnimator;
            }

         }

         this.startAnimation(animation);
      }

      /**
       * Applies an item's final state without animation. A running animator is cancelled first;
       * its end listeners, which set the bar's state, then run before the bind below, so the bound
       * state is what remains.
       */
      public final void bindItem(VolumeViewItem.TrackVolumeViewItem item, CustomizeColors colorHelper) {
         Animator animator = this.currentAnimator;
         if (animator != null) {
            animator.cancel();
         }

         if (item.isEmpty()) {
            this.resetView();
         } else if (item.getCustomInfo().getTrack().isDownloaded()) {
            this.bindDownloadedItem(item, colorHelper);
         } else {
            this.bindResetItem(item, colorHelper);
         }

      }

      /**
       * Uses the same empty, downloaded, other order as bindItem, so the bar's click behavior
       * matches the bound look.
       */
      public final void bindListeners(VolumeViewItem.TrackVolumeViewItem item, Function2<? super TrackVolumeProgressBar, ? super Integer, Unit> volumeChangeListener, View.OnClickListener cancelButtonClickListener, View.OnClickListener emptyClickListener) {
         TrackVolumeProgressBar progressBar = this.volumeProgressBar;
         progressBar.setOnProgressChangeListener(volumeChangeListener);
         if (item.isEmpty()) {
            progressBar.setOnClickListener(emptyClickListener);
         } else if (item.getCustomInfo().getTrack().isDownloaded()) {
            progressBar.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
               public final void onClick(View view) {
                  TrackVolumeViewHolder.TrackItemViewHolder.this.toggleCancelVisibility();
               }
            }));
         } else {
            // Holders are reused, so the listener is cleared; otherwise a row that last showed a
            // downloaded or empty item would keep that item's click handler.
            progressBar.setOnClickListener((View.OnClickListener)null);
         }

         this.cancelButton.setOnClickListener(cancelButtonClickListener);
      }

      /**
       * 8 is View.GONE, so nothing happens when the button is already hidden. Otherwise the toggle
       * is undone by restoring the name's alpha along with hiding the button.
       */
      public final void hideCancelButton() {
         if (this.cancelButton.getVisibility() != 8) {
            this.nameTextView.setAlpha(1.0F);
            this.cancelButton.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Row for the media volume: a single bar whose progress comes from the item and whose change
    * listener is set by the caller.
    */
   public static final class MediaItemViewHolder extends TrackVolumeViewHolder {
      private final TrackVolumeProgressBar volumeProgressBar;

      public MediaItemViewHolder(View itemView) {
         super(itemView, (DefaultConstructorMarker)null);
         TrackVolumeProgressBar progressBar = (TrackVolumeProgressBar)itemView.findViewById(ResourceIds.ViewIds.volume_progress_bar);
         this.volumeProgressBar = progressBar;
      }

      public final void bindVolume(VolumeViewItem.MediaVolumeViewItem item) {
         this.volumeProgressBar.setProgress(item.getVolume());
      }

      public final void setProgressChangeListener(Function2<? super TrackVolumeProgressBar, ? super Integer, Unit> listener) {
         this.volumeProgressBar.setOnProgressChangeListener(listener);
      }
   }
}
