package com.coloros.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class DomainPreferences {

    public static final DomainPreferences INSTANCE = new DomainPreferences();

    private static final ValueHolder<SharedPreferences> sharedPreferencesCache = new ValueHolder<>();

    private static final MutableLiveData<String> domainLiveData = new MutableLiveData<>();

    private DomainPreferences() {
    }

     public static SharedPreferences getSharedPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ValueHolder<SharedPreferences> holder = sharedPreferencesCache;
        Object value = holder.getValue();
        // Double-checked lazy init under the holder lock, so only one SharedPreferences is stored
        // even under races.
        if (value == null) {
            synchronized (holder) {
                value = holder.getValue();
                if (value == null) {
                    // Mode 0 is MODE_PRIVATE. Only the first caller's context is used; later
                    // contexts are ignored.
                    SharedPreferences preferences = context.getSharedPreferences("domain", 0);
                    Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                    value = preferences;
                    holder.setValue(preferences);
                }
            }
        }

        return (SharedPreferences) value;
    }

    public static LiveData<String> getDomainLiveData() {
        // Exposed read-only; init posts the stored server address, so observers see no value
        // before init has run with one stored.
        return (LiveData) domainLiveData;
    }

    /**
     * Hands the server address kept under "remote_server_url" to the observers of the domain;
     * nothing is posted while none is stored.
     */
    public static void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String domain = getSharedPreferences(context).getString("remote_server_url", null);
        if (domain != null) {
            domainLiveData.postValue(domain);
        }
    }

}
