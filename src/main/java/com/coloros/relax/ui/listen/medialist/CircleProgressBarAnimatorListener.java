/*
 * Keeps CircleProgressBar's animator field in step with one AnimatorSet built by animateState. The
 * set is stored when it starts and cleared when it ends, so setState can cancel an unfinished
 * transition and detaching the view can end it.
 */
package com.coloros.relax.ui.listen.medialist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public final class CircleProgressBarAnimatorListener implements Animator.AnimatorListener {
  
  @Override
  public void onAnimationRepeat(Animator animator) { }
  
  @Override
  public void onAnimationEnd(Animator animator) {
    // Cancelling an AnimatorSet also reports an end, so the field is cleared on cancellation as
    // well.
    CircleProgressBar.setAnimator(progressBar, null);
  }
  
  @Override
  public void onAnimationCancel(Animator animator) { }
  
  @Override
  public void onAnimationStart(Animator animator) {
    // Goes through the static accessor because the field is private to the view.
    CircleProgressBar.setAnimator(progressBar, animatorSet);
  }
  
  final ObjectAnimator pausePaintAnimator;
  
  final ObjectAnimator downloadPaintAnimator;
  
  final ObjectAnimator widthAnimtor;
  
  final long duration;
  
  public CircleProgressBarAnimatorListener(AnimatorSet animatorSet,
                                           CircleProgressBar progressBar,
                                           ObjectAnimator pausePaintAnimator,
                                           ObjectAnimator downloadPaintAnimator,
                                           ObjectAnimator widthAnimtor,
                                           long duration) {
    this.animatorSet = animatorSet;
    this.progressBar = progressBar;
    this.pausePaintAnimator = pausePaintAnimator;
    this.downloadPaintAnimator = downloadPaintAnimator;
    this.widthAnimtor = widthAnimtor;
    this.duration = duration;
  }
  
  final AnimatorSet animatorSet;
  
  final CircleProgressBar progressBar;
  
}
