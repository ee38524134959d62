/*
 * Turns a raw query result list into the value the caller asked for. The default adapter falls
 * back to the query's default value when the list is null or empty, and it unwraps one element
 * whenever the return type is not List.
 */
package com.oplus.cloudconfig.entity;

import com.oplus.c.a.config.QueryParams;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public interface ResultAdapter {
    public static final Defaults DEFAULT = Defaults.INSTANCE;
    <ResultT, ReturnT> ReturnT adapt(QueryParams queryParams, List<? extends ResultT> list);
    public final class Defaults {
        static final Defaults INSTANCE = new Defaults();
        private static final ResultAdapter ADAPTER = (ResultAdapter) new ResultAdapter() {
            private final List<?> toList(Object json) {
                // null stays null, a List is used as is, and any other value becomes a one-element
                // list.
                return json != null ? json instanceof List ? (List) json : CollectionsKt.listOf(json) : null;
            }

            @Override
            public <ResultT, ReturnT> ReturnT adapt(QueryParams queryParams, List<? extends ResultT> list) {
                Object result = list;
                if (list == null || ((Collection) list).isEmpty()) {
                    list = (List<? extends ResultT>) this.toList(queryParams.getDefaultValue());
                    result = list;
                }
                // For any return type other than List, the first element is returned, or null when
                // nothing is left. For example, an empty list with default value 5 and return type
                // Integer becomes [5] and then 5.
                if (!Intrinsics.areEqual(List.class, queryParams.getReturnType())) {
                    if (list == null || list.isEmpty()) {
                        list = null;
                        result = list;
                    } else {
                        result = list.get(0);
                    }
                }
                return (ReturnT) result;
            }
        };

        private Defaults() {
        }

        public final ResultAdapter getAdapter() {
            return ADAPTER;
        }
    }
}
