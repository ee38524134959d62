package com.oplus.c.a.config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Where one config stands: its type, version, the path of its data and its state. The state is 0
 * before anything is known, LOADED when local data is there, UPDATED when new data came from the
 * server, and FAILED (or above) when the update failed; see ConfigStateUtil.
 */
public final class ConfigState {
    public static final int INIT = 0;
    public static final int LOADED = 1;
    public static final int UPDATED = 101;
    public static final int FAILED = 200;

    public interface Callback {
        void onConfigUpdated(String configId, int configType, File file);
    }

    private final String configId;
    private int configType;
    private int configVersion;
    private String configPath = "";
    private volatile int state = INIT;
    private int notifiedVersion = 0;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final List<Function1<Integer, ?>> observers = new CopyOnWriteArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void onConfigUpdated(String configId, int configType, File file) {
            notifyObservers();
        }
    };

    public ConfigState(String configId) {
        this.configId = configId;
    }

    public String getConfigId() {
        return configId;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public int getState() {
        return state;
    }

    /** A new state is told to the listeners, then to the observers. */
    public void setState(int newState) {
        state = newState;
        for (Runnable listener : listeners) {
            listener.run();
        }
        notifyObservers();
    }

    /** A config is enabled until the server reports it deleted or unpublished. */
    public boolean isEnabled() {
        return state < FAILED || configVersion > 0;
    }

    public Callback getCallback() {
        return callback;
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void registerObserver(Function1<Integer, ?> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(Function1<Integer, ?> observer) {
        observers.remove(observer);
    }

    private void notifyObservers() {
        int current = state;
        for (Function1<Integer, ?> observer : observers) {
            observer.invoke(current);
        }
        notifiedVersion = configVersion;
    }

    /** True when observers already saw data of this config and newState brings another version. */
    public boolean hasChanged(int newState) {
        return ConfigStateUtil.isLoaded(newState) && notifiedVersion > 0 && notifiedVersion != configVersion;
    }

    public String describe(boolean detailed) {
        String text = "ConfigState{" + configId + ", type=" + configType + ", version=" + configVersion + ", state=" + state;
        return (detailed ? text + ", path=" + configPath : text) + "}";
    }

    public static String describe$default(ConfigState state, boolean detailed, int mask, Object marker) {
        return state.describe((mask & 1) == 0 && detailed);
    }

    @Override
    public String toString() {
        return describe(true);
    }
}
