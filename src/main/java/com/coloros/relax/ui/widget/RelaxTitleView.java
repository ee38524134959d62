/*
 * Builds a title bar from the relax_title_view layout that switches between a text title and a
 * tinted arrow, recolours its two lines and title for night or day, and shows or hides a red-dot
 * notice. Child views are fetched through _$_findCachedViewById, which stores lookups in a map
 * shared by every method. The red dot either changes visibility at once or animates its scale
 * through two lazily built animators, one growing it from 0 to 1 and one shrinking it from 1 to 0.
 * Detaching from the window cancels both animators.
 */
package com.coloros.relax.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.coloros.basic.utils.ViewUtils;
import com.coloros.relax.R;
import com.coloros.relax.ResourceIds;
import com.coloros.relax.ui.listen.ListenAnimations;
import com.garberex.appcompat.widget.COUIHintRedDot;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RelaxTitleView extends FrameLayout {
   /**
    * Maps view ids to found views. It is created on the first lookup, not in the constructor.
    */
   private HashMap viewCache;
   /**
    * The animator is built on the first getValue, so the dot lookup inside it runs only after the
    * constructor has inflated the layout.
    */
   private final Lazy noticeVisibleAnimator$delegate;
   private final Lazy noticeInvisibleAnimator$delegate;

   /**
    * Mask 12 sets bits 4 and 8, so the bridge constructor passes 0 for both defStyleAttr and
    * defStyleRes.
    */
   public RelaxTitleView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker) null);
   }

   public RelaxTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
      // Mask 8 zeroes only defStyleRes, and the given defStyleAttr is kept.
      this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker) null);
   }

   public RelaxTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      // The lambdas capture this but do not run here, because the layout inflated below must exist
      // before either animator is first read.
      this.noticeVisibleAnimator$delegate = LazyKt.lazy(() -> {
         COUIHintRedDot dot = (COUIHintRedDot) this._$_findCachedViewById(ResourceIds.ViewIds.hint_red_dot);
         return ListenAnimations.INSTANCE.createScaleAnimator(dot, 0.0F, 1.0F);
      });
      this.noticeInvisibleAnimator$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> {
         COUIHintRedDot dot = (COUIHintRedDot) this._$_findCachedViewById(ResourceIds.ViewIds.hint_red_dot);
         return ListenAnimations.INSTANCE.createScaleAnimator(dot, 1.0F, 0.0F);
      });
      View.inflate(context, R.layout.relax_title_view, this);
   }

   /**
    * Reading both getters creates any animator not yet built, so each one is constructed before it
    * is cancelled.
    */
   public final void cancelNoticeAnimators() {
      this.getMNoticeVisibleAnimator().cancel();
      this.getMNoticeInvisibleAnimator().cancel();
   }

   private final Animator getMNoticeInvisibleAnimator() {
      Lazy delegate = this.noticeInvisibleAnimator$delegate;
      return (Animator) delegate.getValue();
   }

   private final Animator getMNoticeVisibleAnimator() {
      Lazy delegate = this.noticeVisibleAnimator$delegate;
      return (Animator) delegate.getValue();
   }

   /**
    * Looks up a child once and stores the result under its id. A null result is stored too, but a
    * null entry reads as a miss, so the next call searches the tree again.
    */
   public View _$_findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View) this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Hides the title and shows the arrow. A null color leaves the arrow's current tint in place.
    */
   public final void showArrow(Integer color) {
      TextView title = (TextView) this._$_findCachedViewById(ResourceIds.ViewIds.tv_title);
      title.setVisibility(View.GONE);
      ImageView arrow = (ImageView) this._$_findCachedViewById(ResourceIds.ViewIds.img_arrow);
      arrow.setVisibility(View.VISIBLE);
      if (color != null) {
         color.intValue();
         ((ImageView) this._$_findCachedViewById(ResourceIds.ViewIds.img_arrow)).setColorFilter(color.intValue());
      }

   }

   /**
    * Night mode gives both lines the white_20 colour and the title white_70, while day mode uses
    * the bottom-title colours. Text set by setTitle is not changed.
    */
   public final void setNightMode(boolean nightMode) {
      TextView title;
      if (nightMode) {
         this._$_findCachedViewById(ResourceIds.ViewIds.right_line).setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.color_white_20));
         this._$_findCachedViewById(ResourceIds.ViewIds.left_line).setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.color_white_20));
         title = (TextView) this._$_findCachedViewById(ResourceIds.ViewIds.tv_title);
         title.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_white_70));
      } else {
         this._$_findCachedViewById(ResourceIds.ViewIds.right_line).setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.color_bottom_title_line));
         this._$_findCachedViewById(ResourceIds.ViewIds.left_line).setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.color_bottom_title_line));
         title = (TextView) this._$_findCachedViewById(ResourceIds.ViewIds.tv_title);
         title.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_bottom_title_text));
      }

   }

   /**
    * The animated path compares the dot's scaleX with the target, 1 to show and 0 to hide, and
    * returns on a match; otherwise it starts the matching animator. The plain path calls
    * ViewUtils.setVisible, and this method sets no scale there, so a later animated call still
    * checks whatever scale the dot had.
    */
   public final void setNoticeVisible(boolean visible, boolean animate) {
      if (animate) {
         // Skip when the red dot is already at the target scale
         if (visible) {
            COUIHintRedDot dot = (COUIHintRedDot) this._$_findCachedViewById(ResourceIds.ViewIds.hint_red_dot);
            if (dot.getScaleX() == 1.0F) {
               return;
            }
         } else {
            COUIHintRedDot dot = (COUIHintRedDot) this._$_findCachedViewById(ResourceIds.ViewIds.hint_red_dot);
            if (dot.getScaleX() == 0.0F) {
               return;
            }
         }

         Animator animator;
         if (visible) {
            animator = this.getMNoticeVisibleAnimator();
         } else {
            animator = this.getMNoticeInvisibleAnimator();
         }

         animator.start();
      } else {
         COUIHintRedDot dot = (COUIHintRedDot) this._$_findCachedViewById(ResourceIds.ViewIds.hint_red_dot);
         ViewUtils.setVisible((View) dot, visible);
      }

   }

   /**
    * Passes mask 2, so the bridge forces animate to false and the change happens at once.
    */
   public final void setNoticeVisible(boolean visible) {
      setNoticeVisible$default(this, visible, false, 2, null);
   }

   /**
    * Tints the arrow; the title text keeps the colour setNightMode gives it.
    */
   public final void setColor(int color) {
      ((ImageView) this._$_findCachedViewById(ResourceIds.ViewIds.img_arrow)).setColorFilter(color);
   }

   // Default-argument bridge: animate defaults to false when bit 2 of the mask is set
   public static void setNoticeVisible$default(RelaxTitleView view, boolean visible, boolean animate, int mask, Object marker) {
      if ((mask & 2) != 0) {
         animate = false;
      }

      view.setNoticeVisible(visible, animate);
   }

   /**
    * Mirror of showArrow: shows the title text and hides the arrow, then sets the text.
    */
   public final void setTitle(String title) {
      TextView titleView = (TextView) this._$_findCachedViewById(ResourceIds.ViewIds.tv_title);
      titleView.setVisibility(View.VISIBLE);
      ImageView arrow = (ImageView) this._$_findCachedViewById(ResourceIds.ViewIds.img_arrow);
      arrow.setVisibility(View.GONE);
      titleView = (TextView) this._$_findCachedViewById(ResourceIds.ViewIds.tv_title);
      titleView.setText((CharSequence) title);
   }

   @Override
   protected void onDetachedFromWindow() {
      // Cancelling before the superclass call stops any running scale animation once the view
      // leaves the window.
      this.cancelNoticeAnimators();
      super.onDetachedFromWindow();
   }

   // Default-argument bridge: unset style arguments become 0
   public RelaxTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // Example: mask 12 gives (context, attrs, 0, 0), and mask 8 with defStyleAttr 5 gives
      // (context, attrs, 5, 0).
      this(context, attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
