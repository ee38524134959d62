/*
 * Adapts a value callback and an optional error callback to a TaskCallback. Once Observable hands
 * it a Disposable, the first value or error is passed on and then the subscription is disposed,
 * which makes it one-shot.
 */
package com.oplus.cloudconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackObserver<T> implements TaskCallback {
    private Disposable disposable;
    private final Function1<T, Unit> onNextCallback;
    private final Function1<Throwable, Unit> onErrorCallback;

    public CallbackObserver(Function1<? super T, Unit> subscriber, Function1<? super Throwable, Unit> onError) {
        this.onNextCallback = (Function1<T, Unit>) subscriber;
        this.onErrorCallback = (Function1<Throwable, Unit>) onError;
    }

    public final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void onNext(T t) {
        this.onNextCallback.invoke(t);
        // The disposable is set only for immediate subscriptions; otherwise the observer stays
        // registered after each value.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        Function1<Throwable, Unit> callback = this.onErrorCallback;
        if (callback != null) {
            callback.invoke(e);
        }
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Observable delivers values by invoking observers as functions, so this routes each value to
     * onNext.
     */
    @Override
    public Object invoke(Object o) {
        onNext((T) o);
        return Unit.INSTANCE;
    }
}
