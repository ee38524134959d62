/*
 * Extends ColorPreference with one extra status text read from XML, and with clickability of the
 * row that depends on selectMode. onBindViewHolder calls super first, so the inherited icon,
 * assignment and click-span handling are applied before the status text and clickability.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorSlideSelectPreference extends ColorPreference {

   /**
    * Mode 1 makes the row non-clickable, mode 2 makes it clickable, and any other value leaves
    * clickability as the layout set it.
    */
   private int selectMode = 0;

   Context context;
   CharSequence selectStatus;
   private TextView statusSelect;

   public ColorSlideSelectPreference(Context context, AttributeSet attrs) {
       // Passing a default style attribute lets a theme supply these attributes when the XML tag
       // does not.
       this(context, attrs, R.attr.colorSlideSelectPreferenceStyle);
   }

   public ColorSlideSelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
       this(context, attrs, defStyleAttr, 0);
   }

   public ColorSlideSelectPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
       super(context, attrs, defStyleAttr, defStyleRes);
       this.context = context;
       TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSlideSelectPreference, defStyleAttr, defStyleRes);
       // Null when the attribute is unset, which makes the bind hide the status view.
       selectStatus = a.getText(R.styleable.ColorSlideSelectPreference_color_select_status1);
       a.recycle();
   }

   @Override
   public void onBindViewHolder(PreferenceViewHolder holder) {
	   super.onBindViewHolder(holder);
       View view = holder.findViewById(R.id.color_preference);
       view.setTag(new Object());
       View preferenceView = view.findViewById(R.id.color_preference);
       if (preferenceView != null) {
           switch (selectMode) {
               case 1:
                   preferenceView.setClickable(false);
                   break;
               case 2:
                   preferenceView.setClickable(true);
                   break;
               default:
                   break;
           }
       }

       // The view is kept in a field, so it refers to the most recently bound row.
       statusSelect = (TextView)view.findViewById(R.id.color_statusText_select);
       if (statusSelect != null) {
           final CharSequence status = selectStatus;
           // Text that is null or empty sets the view to GONE; any other text is set and shown.
           if (!TextUtils.isEmpty(status)) {
               statusSelect.setText(status);
               statusSelect.setVisibility(View.VISIBLE);
           } else {
               statusSelect.setVisibility(View.GONE);
           }
       }
   }

}
