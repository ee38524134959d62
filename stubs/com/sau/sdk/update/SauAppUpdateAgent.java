package com.sau.sdk.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SAU update SDK, the client of the system's app-update service, which is not
 * served. It plays that service on the device: a check answers "no update" (0) unless a newer
 * version of the package has been published to it with {@link #publish}, which only tests do;
 * then it answers 1 and tells the version's details. A download reports its progress to 100 and
 * install reports 8 (installed), after which the published version counts as installed. Every
 * answer reaches the observer on the main thread, as the service's replies do.
 */
public final class SauAppUpdateAgent {
    private static final int RESULT_NO_UPDATE = 0;
    private static final int RESULT_NEW_VERSION = 1;
    private static final int RESULT_INSTALLED = 8;

    private static final class Release {
        final int versionCode;
        final String versionName;
        final String description;
        final long totalSize;

        Release(int versionCode, String versionName, String description, long totalSize) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.description = description;
            this.totalSize = totalSize;
        }
    }

    /** What the update service offers, by package; the same for every agent of the process. */
    private static final Map<String, Release> published = new HashMap<>();
    /** Versions installed through the service, by package. */
    private static final Map<String, Integer> installed = new HashMap<>();

    private final Context context;
    private final SauUpdateObserver observer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SauAppUpdateAgent(Context context, SauUpdateObserver observer) {
        this.context = context.getApplicationContext();
        this.observer = observer;
    }

    public static SauAppUpdateAgent getInstance(Context context, SauUpdateObserver observer) {
        return new SauAppUpdateAgent(context, observer);
    }

    /** Offers a newer version of a package on the update service. */
    public static synchronized void publish(String packageName, int versionCode, String versionName,
                                            String description, long totalSize) {
        published.put(packageName, new Release(versionCode, versionName, description, totalSize));
    }

    public boolean isSupportSauUpdate() {
        return true;
    }

    public void checkUpdate(String packageName) {
        int result = newerRelease(packageName) != null ? RESULT_NEW_VERSION : RESULT_NO_UPDATE;
        mainHandler.post(() -> observer.onCheckResult(packageName, result));
    }

    public int getVersionCode(String packageName) {
        Release release = newerRelease(packageName);
        return release != null ? release.versionCode : -1;
    }

    public String getVersionName(String packageName) {
        Release release = newerRelease(packageName);
        return release != null ? release.versionName : null;
    }

    public String getDescription(String packageName) {
        Release release = newerRelease(packageName);
        return release != null ? release.description : null;
    }

    public long getTotalSize(String packageName) {
        Release release = newerRelease(packageName);
        return release != null ? release.totalSize : 0L;
    }

    /** Downloads the offered version; the flags (network and notification choices) don't matter here. */
    public void startDownload(String packageName, boolean a, boolean b, boolean c, boolean d) {
        Release release = newerRelease(packageName);
        if (release == null) {
            mainHandler.post(() -> observer.onDownloadResult(packageName, RESULT_NO_UPDATE));
            return;
        }
        long total = release.totalSize;
        mainHandler.post(() -> observer.onDownloadProgress(packageName, total / 2, total, total / 2, 0));
        mainHandler.post(() -> observer.onDownloadProgress(packageName, total, total, total / 2, 0));
    }

    public void install(String packageName) {
        Release release = newerRelease(packageName);
        if (release == null) {
            return;
        }
        synchronized (SauAppUpdateAgent.class) {
            installed.put(packageName, release.versionCode);
        }
        mainHandler.post(() -> observer.onDownloadResult(packageName, RESULT_INSTALLED));
    }

    /** The published version of the package if it is newer than the one on the device. */
    private Release newerRelease(String packageName) {
        Release release;
        Integer current;
        synchronized (SauAppUpdateAgent.class) {
            release = published.get(packageName);
            current = installed.get(packageName);
        }
        if (release == null) {
            return null;
        }
        if (current == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                current = info.versionCode;
            } catch (Exception e) {
                current = 0;
            }
        }
        return release.versionCode > current ? release : null;
    }
}
