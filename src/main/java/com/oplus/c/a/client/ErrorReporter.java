/*
 * Defines a reporter that takes a string, an int and a string, plus a Creator contract that builds
 * a reporter from a Context and a ConfigState. The shared DEFAULT companion exposes one stateless
 * factory that chooses the concrete reporter from the state's config type, so callers only pass in
 * context and state.
 */
package com.oplus.c.a.client;

import android.content.Context;

import com.oplus.c.a.config.ConfigState;
import com.oplus.cloudconfig.entity.CacheFileProvider;
import com.oplus.cloudconfig.entity.EntityDbProvider;
import com.oplus.cloudconfig.entity.FallbackStrategy;

import kotlin.jvm.internal.Intrinsics;

public interface ErrorReporter<T> {
    /**
     * DEFAULT points at the single Companion instance, so every caller shares the same factory.
     */
    Companion DEFAULT = Companion.INSTANCE;

    void report(String arg1, int arg2, String arg3);

    interface Creator<T> {
        ErrorReporter<T> create(Context arg1, ConfigState arg2);
    }

    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        // Picks the reporter by the config type; unknown types fall back to the database provider.
        private static final Creator<Object> factory = (Creator) new Creator<Object>() {
            @Override
            public final ErrorReporter<Object> create(Context context, ConfigState configTrace) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(configTrace, "configTrace");
                // For example, types 0 and 4 both reach the default branch; only the
                // database-backed choice also receives the Context, while the other two take just
                // the state.
                switch (configTrace.getConfigType()) {
                    case 1:
                        return (ErrorReporter) new EntityDbProvider(context, configTrace);
                    case 2:
                        return (ErrorReporter) new CacheFileProvider(configTrace);
                    case 3:
                        return (ErrorReporter) new FallbackStrategy(configTrace);
                    default:
                        return (ErrorReporter) new EntityDbProvider(context, configTrace);
                }
            }
        };

        /**
         * The private constructor keeps INSTANCE as the only Companion.
         */
        private Companion() {
        }

        public final Creator<Object> getFactory() {
            return factory;
        }
    }
}
