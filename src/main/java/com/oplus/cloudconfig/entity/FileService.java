/*
 * Keeps the latest file reported for each config code and passes changes on to the observable
 * registered under that code. observeProvider hooks a change callback into a provider that is a
 * CacheFileProvider, a FallbackStrategy, or both. Each callback compares the reported file with
 * the stored one, stores it, notifies the matching observable and logs. A repeated report of an
 * equal file does nothing.
 */
package com.oplus.cloudconfig.entity;

import com.oplus.cloudconfig.CloudConfig;
import com.oplus.c.a.client.ErrorReporter;
import com.oplus.c.a.client.Marker;
import com.oplus.cloudconfig.observable.Observable;
import com.oplus.log.Logger;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FileService implements Marker {
    private final CloudConfig cloudConfig;
    private final Logger logger;
    /**
     * Last file seen for each config code; the change callbacks compare against it.
     */
    private final ConcurrentHashMap<String, File> configFiles;
    /**
     * Observables keyed by config code that receive the new file on every change for that code.
     */
    private final ConcurrentHashMap<String, Observable<File>> observers;

    public FileService(CloudConfig cloudconfig, Logger logger) {
        this.cloudConfig = cloudconfig;
        this.logger = logger;
        this.configFiles = new ConcurrentHashMap();
        this.observers = new ConcurrentHashMap();
    }

    private final void log(Object msg, String tag) {
        Logger.info$default(this.logger, tag, String.valueOf(msg), null, null, 12, null);
    }

    /**
     * A provider of neither type is ignored. A provider of both types gets two callbacks, but both
     * update the same map, so a file reported through both is announced only once.
     */
    public final void observeProvider(ErrorReporter<?> provider) {
        Function2<String, File, Unit> connectFileEvent;
        if (provider instanceof CacheFileProvider) {
            connectFileEvent = new Function2<String, File, Unit>() {
                public final void onFileChanged(String configCode, File file) {
                    // Intrinsics.areEqual is a null-safe equals, so with no stored file any
                    // non-null file counts as a change.
                    if (!Intrinsics.areEqual((File) FileService.this.configFiles.get(configCode), file)) {
                        FileService.this.configFiles.put(configCode, file);
                        Map<String, Observable<File>> matching = new LinkedHashMap<>();
                        // Map keys are unique, so at most one observable matches. It is copied out
                        // during the scan and notified afterwards.
                        for (Map.Entry<String, Observable<File>> entry : FileService.this.observers.entrySet()) {
                            if (entry.getKey().equals(configCode)) {
                                matching.put(entry.getKey(), entry.getValue());
                            }
                        }
                        for (Map.Entry<String, Observable<File>> entry : matching.entrySet()) {
                            entry.getValue().notifyNext(file);
                        }
                        FileService.this.log("on File configChanged: " + configCode + " -> " + file + " ..", "FileService");
                    }
                }

                @Override
                public Unit invoke(String configCode, File file) {
                    onFileChanged(configCode, file);
                    return Unit.INSTANCE;
                }
            };
            ((CacheFileProvider) provider).observeFileChanged(connectFileEvent);
        }
        // Not an else branch: the same provider may also be a FallbackStrategy, and it then gets
        // its own callback with the same logic.
        if (provider instanceof FallbackStrategy) {
            connectFileEvent = new Function2<String, File, Unit>() {
                public final void onFileChanged(String configCode, File file) {
                    if (!Intrinsics.areEqual((File) FileService.this.configFiles.get(configCode), file)) {
                        FileService.this.configFiles.put(configCode, file);
                        Map<String, Observable<File>> matching = new LinkedHashMap<>();
                        for (Map.Entry<String, Observable<File>> entry : FileService.this.observers.entrySet()) {
                            if (entry.getKey().equals(configCode)) {
                                matching.put(entry.getKey(), entry.getValue());
                            }
                        }
                        for (Map.Entry<String, Observable<File>> entry : matching.entrySet()) {
                            entry.getValue().notifyNext(file);
                        }
                        FileService.this.log("on File configChanged: " + configCode + " -> " + file + " ..", "FileService");
                    }
                }

                @Override
                public Unit invoke(String configCode, File file) {
                    onFileChanged(configCode, file);
                    return Unit.INSTANCE;
                }
            };
            ((FallbackStrategy) provider).observeFileChanged(connectFileEvent);
        }
    }
}
