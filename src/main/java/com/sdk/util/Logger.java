/*
 * Filters engine logs by a static Android priority level and prefixes every tag with
 * "EffectsEngine_". The level comes from the system property persist.sys.assert.panic, read
 * through reflection. It is read again whenever the registered LogSwitchObserver sees the
 * "log_switch_type" setting change. isEnabled gives the same debug flag to other classes, which
 * use it to gate extra work such as validation and debug messages. Until the first refresh, level
 * stays 0 and enabled stays false.
 */
package com.sdk.util;

import android.app.Application;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Centralized logging utility for the effects engine with dynamic switch support.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    /** OpenGL error code mapping to readable text. */
    private final String glErrorMessage(int error) {
        switch (error) {
            case GLES20.GL_NO_ERROR:
                return "no error";
            case GLES20.GL_INVALID_ENUM:
                return "invalid enum";
            case GLES20.GL_INVALID_VALUE:
                return "invalid value";
            case GLES20.GL_INVALID_OPERATION:
                return "invalid operation";
            case 1283: // GL_STACK_OVERFLOW, not defined in GLES20
                return "stack overflow";
            case 1284: // GL_STACK_UNDERFLOW, not defined in GLES20
                return "stack underflow";
            case GLES20.GL_OUT_OF_MEMORY:
                return "out of memory";
            default:
                return "unKnow error";
        }
    }

    public static final void onLogSwitchChanged(Logger instance, Context context) {
        instance.refreshLogSwitch(context);
    }

    private final void refreshLogSwitch(Context context) {
        // The setting change only triggers the refresh; the new value comes from the system
        // property, not from the setting. This warn is filtered by the old level, because
        // updateLevel runs after it.
        debugMode = readAssertPanicFlag();
        warn("EffectsEngine_Debugger", "refreshLogSwitch sDebug = " + debugMode);
        updateLevel();
    }

    private final void updateLevel() {
        // Debug mode sets level 2, so every call passes; otherwise level is 4, where debug() fails
        // its check (4 <= 3 is false) but info, warn and error pass.
        level = debugMode ? LEV_VERBOSE : LEV_INFO;
        enabled = debugMode;
    }

    private final boolean readAssertPanicFlag() {
        boolean enabled = false;
        try {
            // android.os.SystemProperties is a hidden platform class, so getBoolean is called
            // through reflection with default false. Any failure yields false and is logged
            // straight to Log.e, bypassing the level.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("getBoolean", new Class[]{String.class, boolean.class});
            Object objRet = get.invoke((Object) null, new Object[]{"persist.sys.assert.panic", Boolean.valueOf(false)});
            if (objRet != null) {
                return ((Boolean) objRet).booleanValue();
            }
            return enabled;
        } catch (Exception e) {
            Log.e("EffectsEngine_Debugger", "isAssertPanicLog():" + e);
            return enabled;
        }
    }

    public final void registerLogSwitchObserver(Context context) {
        // The static flag makes later calls only log a warning, even with a different context.
        if (observerRegistered) {
            warn("EffectsEngine_Debugger", "registerLogSwitchObserver() Already registered");
            return;
        }
        // Only an Application context is accepted; any other context is rejected with a log
        // message and nothing is registered.
        if (!(context instanceof Application)) {
            error("EffectsEngine_Debugger", "registerLogSwitchObserver() Context Must Be APPLICATION");
        } else {
            // new Handler() binds to the calling thread's Looper, so onChange runs on that thread.
            LogSwitchObserver uiModeChangeObserver = new LogSwitchObserver(context, new Handler());
            ((Application) context).getContentResolver().registerContentObserver(Settings.System.getUriFor("log_switch_type"), true, uiModeChangeObserver);
            observerRegistered = true;
        }
    }


    // Android log priority threshold; stays 0 (log everything) until the switch is first read.
    private static int level;
    private static boolean debugMode;


    private static final int LEV_VERBOSE = 2;
    private static final int LEV_DEBUG = 3;
    private static final int LEV_INFO = 4;
    private static final int LEV_WARN = 5;
    private static final int LEV_ERROR = 6;

    private static boolean observerRegistered;

    private static boolean enabled;

    public final void debug(String msg) {
        if (level <= LEV_DEBUG) {
            Log.d("EffectsEngine_", msg);
        }
    }

    public final void debug(String tag, String msg) {
        if (level <= LEV_DEBUG) {
            Log.d("EffectsEngine_" + tag, msg);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null when there is no error; otherwise it returns text for one error code.
     */
    public final String checkGlError() {
        int error = GLES20.glGetError();
        return error != GLES20.GL_NO_ERROR ? glErrorMessage(error) : null;
    }

    public final void info(String msg) {
        if (level <= LEV_INFO) {
            Log.i("EffectsEngine_", msg);
        }
    }

    public final void warn(String tag, String msg) {
        if (level <= LEV_WARN) {
            Log.w("EffectsEngine_" + tag, msg);
        }
    }

    public final void error(String msg) {
        if (level <= LEV_ERROR) {
            Log.e("EffectsEngine_", msg);
        }
    }

    public final void error(String tag, String msg) {
        if (level <= LEV_ERROR) {
            Log.e("EffectsEngine_" + tag, msg);
        }
    }

    public final void errorWithStack(String msg) {
        // A fresh Throwable captures the caller's current stack for the log message.
        error(msg + "\n " + Log.getStackTraceString(new Throwable()));
    }


}
