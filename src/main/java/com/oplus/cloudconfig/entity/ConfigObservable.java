/*
 * Connects the ConfigState of one config code to an internal Observable of strings, and answers
 * queries from it. query registers this object as a state observer. Each state change then reaches
 * onConfigStateChanged through invoke, which decides whether to call emit. emit pushes the config
 * code to every subscriber. The stream query returns moves each code to the default dispatcher and
 * runs executeQuery on it. The fired flag lets the first-load branches emit only once.
 */
package com.oplus.cloudconfig.entity;

import com.oplus.cloudconfig.CloudConfig;
import com.oplus.c.a.config.ConfigState;
import com.oplus.c.a.config.ConfigStateUtil;
import com.oplus.c.a.config.QueryParams;
import com.oplus.cloudconfig.observable.Dispatcher;
import com.oplus.cloudconfig.observable.ErrorConsumer;
import com.oplus.cloudconfig.observable.Observable;
import com.oplus.cloudconfig.observable.ObservableOnSubscribe;
import com.oplus.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class ConfigObservable<T> extends ObservableQuery<T> implements Function1, ErrorConsumer {
    private final CloudConfig cloudConfig;
    /**
     * Runs on each new subscription and replays a result the state already has. emit notifies
     * every current observer, not only the new one, and the subscriber passed in is not used.
     */
    private final Observable<String> observable = Observable.FACTORY.create(new ObservableOnSubscribe<String>() {
        @Override
        public void subscribe(Function1<? super String, Unit> subscriber) {
            int state = ConfigObservable.this.state.getState();
            // Once initialized, a loaded or failed state counts as a result. Any other state emits
            // nothing here and leaves the event to onConfigStateChanged.
            if (ConfigObservable.this.cloudConfig.isInitialized()) {
                if (ConfigStateUtil.isLoaded(state) || ConfigStateUtil.isFailed(state)) {
                    ConfigObservable configObservable = ConfigObservable.this;
                    configObservable.emit("onConfigSubscribed, fireEvent user localResult " + ConfigState.describe$default(configObservable.state, false, 1, null));
                    return;
                }
                return;
            }
            // Before initialization only an updated or failed state is replayed. A state that is
            // merely loaded is held back and only logged.
            if (ConfigStateUtil.isUpdated(state) || ConfigStateUtil.isFailed(state)) {
                ConfigObservable configObservable2 = ConfigObservable.this;
                configObservable2.emit("onConfigSubscribed, fireEvent with netResult " + state);
                return;
            }
            Logger.debug$default(ConfigObservable.this.cloudConfig.getLogger(), ConfigObservable.this.getObservableName(), "onConfigSubscribed, wait for Init ...", null, null, 12, null);
        }
    }, new Function0<Unit>() {
        @Override
        public Unit invoke() {
            onDisposed();
            return Unit.INSTANCE;
        }

        // Runs when the internal observable completes, and undoes the registerObserver call made
        // in query.
        public final void onDisposed() {
            ConfigObservable.this.state.unregisterObserver((Function1) ConfigObservable.this);
            Logger.debug$default(ConfigObservable.this.cloudConfig.getLogger(), ConfigObservable.this.getObservableName(), "onDisposed, unregister current observable ... ", null, null, 12, null);
        }
    });
    private final ConfigState state;
    /**
     * Set by the first emit and never cleared. It turns off the first-load branches of
     * onConfigStateChanged but not the update branch.
     */
    private final AtomicBoolean fired = new AtomicBoolean(false);

    public ConfigObservable(CloudConfig cloudConfig, String configCode) {
        super(cloudConfig, configCode);
        this.cloudConfig = cloudConfig;
        this.state = this.cloudConfig.getConfig(configCode);
    }

    private final void emit(String str) {
        // The value sent downstream is the config code, not the config data, so the query chain
        // looks the data up itself. fired is set only after every observer has been called.
        this.observable.notifyNext(getConfigCode());
        this.fired.set(true);
        Logger.debug$default(this.cloudConfig.getLogger(), getObservableName(), str, null, null, 12, null);
    }

    @Override
    public void onError(Throwable e) {
        // Sends the error to every observer of the internal observable, which is how a failed
        // lookup in query reaches subscribers.
        this.observable.notifyError(e);
    }

    @Override
    public <R> R query(final QueryParams queryParams, final ResultAdapter resultAdapter) {
        this.state.registerObserver((Function1) this);
        return (R) this.observable.observeOn(Dispatcher.Companion.getDefault()).map(new Function1<String, Object>() {
            public final Object lookup(String it) {
                Object result = ConfigObservable.this.executeQuery(queryParams, resultAdapter);
                if (result == null) {
                    // A null result is reported as an error and also returned. The delivery step
                    // drops null values, so subscribers get the error but no value.
                    ConfigObservable.this.onError(new IllegalStateException("未匹配到符合条件的数据"));
                }
                return result;
            }

            @Override
            public Object invoke(String it) {
                return lookup(it);
            }
        });
    }

    @Override
    public Object invoke(Object o) {
        onConfigStateChanged(((Number) o).intValue());
        return Unit.INSTANCE;
    }

    public void onConfigStateChanged(int newState) {
        String str;
        // Checks run in order and the first match wins. An updated state, or one that hasChanged
        // accepts, always emits, even after fired is set. Past that check, nothing is emitted
        // before initialization or once any event has gone out.
        if (ConfigStateUtil.isUpdated(newState) || this.state.hasChanged(newState)) {
            str = "onConfigChanged, fireEvent with state: " + ConfigState.describe$default(this.state, false, 1, null) + "...";
        } else if (!this.cloudConfig.isInitialized() || this.fired.get()) {
            Logger logger = this.cloudConfig.getLogger();
            String observableName = getObservableName();
            str = "onConfigStateChanged,  needn't fireEvent, state: " + ConfigState.describe$default(this.state, false, 1, null);
            Logger.debug$default(logger, observableName, str, null, null, 12, null);
            return;
        } else if (ConfigStateUtil.isLoaded(newState) && !this.cloudConfig.isFireUntilFetched()) {
            str = "onConfigLoaded, fireEvent for first time, state: " + ConfigState.describe$default(this.state, false, 1, null);
        } else if (ConfigStateUtil.isFailed(newState)) {
            str = "onConfigFailed, fireEvent for first time, state: " + this.state.describe(true);
        } else {
            Logger logger2 = this.cloudConfig.getLogger();
            String observableName2 = getObservableName();
            str = "onConfigStateChanged,  need not fireEvent, state: " + ConfigState.describe$default(this.state, false, 1, null);
            Logger.debug$default(logger2, observableName2, str, null, null, 12, null);
            return;
        }
        emit(str);
    }
}
