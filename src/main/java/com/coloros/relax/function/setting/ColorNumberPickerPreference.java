/*
 * A settings row for choosing a breathing duration of one to five minutes, drawn as a number
 * picker plus a minute label. Binding the row reads the saved minutes from private storage, shows
 * them, and records them as both the starting and the current choice. Each picker change is
 * written back to storage at once and updates the label and the current choice. saveChosenTime
 * reports the choice only when it differs from the value loaded at the last bind, and
 * toggleMinuteLayout shows or hides the picker area. Both rely on onBindViewHolder having run
 * first.
 */
package com.coloros.relax.function.setting;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.calvofen.support.preference.ColorPreference;
import com.calvofen.support.widget.ColorNumberPicker;
import com.coloros.relax.R;
import com.coloros.basic.utils.RelaxLogger;
import com.coloros.relax.BaseApplication;
import com.coloros.relax.util.PrivacyUtil;
import com.coloros.relax.util.PlayRecorder;

/**
 * Custom preference to pick the breathing duration in minutes.
 */
public class ColorNumberPickerPreference extends ColorPreference {
    /**
     * The minutes read from storage at the last bind, used as the baseline for saveChosenTime.
     */
    private int initialBreatheTime = 0;
    /**
     * The minutes currently chosen, counted from 1, not the picker's zero-based index.
     */
    private int chooseBreatheTime = 0;

    ColorNumberPicker numberPicker;
    RelativeLayout minuteLayout;
    TextView minuteText;

    /**
     * Preference Constructor.
     *
     * @param context Context
     */
    public ColorNumberPickerPreference(Context context) {
        super(context);
    }

    /**
     * Preference Constructor.
     *
     * @param context Context
     * @param attrs attr
     */
    public ColorNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Preference Constructor.
     *
     * @param context Context
     * @param attrs attr
     * @param defStyleAttr style attr
     */
    public ColorNumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Preference Constructor.
     *
     * @param context Context
     * @param attrs attr
     * @param defStyleAttr style attr
     * @param defStyleRes style res
     */
    public ColorNumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The picker index starts at 0 while stored minutes start at 1, so index 2 is saved as 3
     * minutes.
     */
    private void onTimeChanged(ColorNumberPicker picker, int oldVal, int newVal) {
        Context context = getContext();
        newVal++;
        PrivacyUtil.putInt(context, "SETTING_BREATHE_TIME", newVal);
        updateTimeText(newVal);
    }

    /**
     * Needs minuteText to be bound, so it only works after onBindViewHolder has found the label.
     */
    private void updateTimeText(int newVal) {
        chooseBreatheTime = newVal;
        RelaxLogger.instance.debug("record__", "select : mInitialBreatheTime = " + initialBreatheTime + " , " +
                "mChooseBreatheTime = " + chooseBreatheTime);
        // The plural form is picked from newVal, so 1 and 3 can get different wording.
        minuteText.setText(getContext().getResources().getQuantityString(R.plurals.relax_minute,
                newVal, Integer.valueOf(newVal)));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Clears the row's own background so that only the inner layout below shows the selector
        // drawable.
        holder.itemView.setBackground(null);

        holder.itemView.findViewById(R.id.setting_breath_time_minute_preference)
                .setBackground(getContext().getResources().getDrawable(
                        R.drawable.oppo_list_selector_background));
        numberPicker = (ColorNumberPicker) holder.findViewById(R.id.setting_breath_time_minute_picker);
        minuteLayout = (RelativeLayout) holder.findViewById(R.id.setting_breath_time_minute_layout);

        // Defaults to 1 minute when nothing has been stored yet.
        int savedTime = PrivacyUtil.getInt(getContext(), "SETTING_BREATHE_TIME", 1);
        minuteText = (TextView) holder.findViewById(R.id.assignment);
        minuteText.setVisibility(View.VISIBLE);
        // Each bind resets the baseline to the stored value, so a change saved before a rebind is
        // no longer counted as different.
        initialBreatheTime = savedTime;
        chooseBreatheTime = initialBreatheTime;

        RelaxLogger.instance.debug("record__", "init : mInitialBreatheTime = " + initialBreatheTime + " , " +
                "mChooseBreatheTime = " + chooseBreatheTime);

        // Runs after minuteText is assigned above; calling it earlier would dereference a null
        // label.
        updateTimeText(savedTime);
        // Five entries, for 1 to 5 minutes, which map to picker indexes 0 to 4.
        String[] displayedValues = new String[5];
        for (int i = 0; i < displayedValues.length; i++) {
            Resources resources = getContext().getResources();
            int temp = i + 1;
            displayedValues[i] = resources.getQuantityString(R.plurals.relax_minute,
                    temp, Integer.valueOf(temp));
        }

        numberPicker.setDisplayedValues(displayedValues);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(displayedValues.length - 1);
        // Turns stored minutes into an index, so 3 minutes selects index 2. A value outside 1 to 5
        // does not match any entry.
        numberPicker.setValue(savedTime - 1);

        numberPicker.setOnValueChangedListener(this::onTimeChanged);
    }

    /**
     * Flips between VISIBLE and GONE. Any other state, such as INVISIBLE, also becomes VISIBLE.
     */
    public void toggleMinuteLayout() {
        int visibility = minuteLayout.getVisibility();
        final boolean visible = visibility == View.VISIBLE;
        minuteLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void saveChosenTime() {
        // Reports only a real change, for example a baseline of 1 and a choice of 3. Picking a
        // value and then returning to the baseline reports nothing.
        if (chooseBreatheTime != initialBreatheTime) {
            RelaxLogger.instance.debug("record__", "back : mInitialBreatheTime = " + initialBreatheTime + " , " +
                    "mChooseBreatheTime = " + chooseBreatheTime);
            RelaxLogger.instance.debug("record__", "上报选择的呼吸时长 : " + chooseBreatheTime);
            PlayRecorder.reportBreatheTime(BaseApplication.getAppContext(),
                    String.valueOf(chooseBreatheTime));
        }
    }
}
