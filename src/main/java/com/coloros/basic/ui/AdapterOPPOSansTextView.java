/*
 * Text view that sets its font weight from the system configuration when it is built. It reads a
 * default_weight attribute, casts the current configuration to OplusBaseConfiguration, and derives
 * a 'wght' variation setting from its packed font settings; any failure is logged and leaves the
 * font as it was.
 */
package com.coloros.basic.ui;

import android.content.Context;
import android.content.res.OplusBaseConfiguration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.R;
import com.coloros.basic.utils.ReflectUtil;
import com.coloros.basic.utils.RelaxLogger;

public final class AdapterOPPOSansTextView extends AppCompatTextView {

    public AdapterOPPOSansTextView(Context context, AttributeSet attrs) {
        // Mask 4 marks defStyleAttr as omitted, so the bridge passes 0.
        this(context, attrs, 0, 4, null);
    }

    public AdapterOPPOSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdapterOPPOSansTextView, defStyleAttr, 0);

        // 1000 applies when the layout sets no default_weight.
        int defaultWeight = typedArray.getInteger(R.styleable.AdapterOPPOSansTextView_default_weight, 1000);
        // The weight is read before recycling, since the array cannot be used afterwards.
        typedArray.recycle();

        try {
            Class<OplusBaseConfiguration> configurationClass = OplusBaseConfiguration.class;

            Resources resources = this.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            OplusBaseConfiguration configuration = ReflectUtil.castIfInstance(
                    configurationClass, resources.getConfiguration());

            // null when the configuration is not of that class; then no setting is applied.
            if (configuration != null) {
                // Low 12 bits hold the weight, bits 12-15 tell whether a custom weight is set.
                int weight = configuration.mOplusExtraConfiguration.mFontVariationSettings & 0xfff;
                String settings;
                if (((configuration.mOplusExtraConfiguration.mFontVariationSettings & 0xf000) >> 12) != 0) {
                    // Example: settings 0x1190 give weight 400 with the flag set, and with the
                    // default of 1000 the text gets 'wght' 850.
                    settings = "'wght' " + (weight + defaultWeight - 550);
                } else {
                    // Without a custom weight the view always uses 550.
                    settings = "'wght' 550";
                }

                setFontVariationSettings(settings);
            }
        } catch (Throwable e) {
            RelaxLogger.debug(RelaxLogger.instance,
                    "AdapterOPPOSansTextView",
                    "message: " + e.getMessage(),
                    null,
                    4,
                    null);
        }

    }

    // Default-argument bridge: bit 4 of the mask means defStyleAttr was omitted.
    public AdapterOPPOSansTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

}
