/*
 * A small push-based stream. Observers are kept in a list and get values through notifyNext and
 * errors through notifyError. The source given to create runs once per subscription with the
 * subscribing observer. map, observeOn and subscribeOn each wrap this observable in a new one
 * whose source subscribes back to it, so every stage has its own observer list. Completion runs
 * the other way: complete, or disposing the last observer, runs onComplete, and in a derived stage
 * that completes the stage above.
 */
package com.oplus.cloudconfig.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Observable<T> {
    public static final ObservableFactory FACTORY = new ObservableFactory(null);
    private final ObservableOnSubscribe<T> source;
    /**
     * Run by complete, and by SubscriptionDisposable when the last observer leaves. Derived
     * observables use it to complete their upstream.
     */
    private final Function0<Unit> onComplete;
    /**
     * Copy-on-write, so notifyNext and notifyError iterate a snapshot. Observers may dispose
     * themselves during delivery without a ConcurrentModificationException.
     */
    private final List<TaskCallback<T>> observers;
    /**
     * Set at most once, by subscribeOn; map and observeOn copy it to the observables they create.
     */
    private Dispatcher scheduler;

    private Observable(ObservableOnSubscribe<T> source, Function0<Unit> onComplete) {
        this.source = source;
        this.onComplete = onComplete;
        this.observers = (List) new CopyOnWriteArrayList();
    }

    public Observable(ObservableOnSubscribe source, Function0 onComplete, DefaultConstructorMarker marker) {
        this(source, onComplete);
    }

    public static Disposable subscribeObserver$default(Observable observable, TaskCallback taskCallback, boolean z, int i, Object obj) {
        // Bit 2 of the mask means immediate was not given, so it defaults to false.
        if ((i & 2) != 0) {
            z = false;
        }
        return observable.subscribeObserver(taskCallback, z);
    }

    public static final Dispatcher getScheduler(Observable observable) {
        return observable.scheduler;
    }

    public static final List getObservers(Observable observable) {
        return observable.observers;
    }

    public static final Function0 getOnComplete(Observable observable) {
        return observable.onComplete;
    }

    public final Disposable subscribe(Function1<? super T, Unit> subscriber, Function1<? super Throwable, Unit> onError) {
        // A plain subscription: immediate is false, so the observer stays until the returned
        // Disposable is disposed.
        return subscribeObserver$default(this, new CallbackObserver(subscriber, onError), false, 2, null);
    }

    public final Disposable subscribeObserver(TaskCallback<T> observer, boolean immediate) {
        // The same observer is not added twice, but the source still runs again for it.
        if (!this.observers.contains(observer)) {
            this.observers.add(observer);
        }
        try {
            // The source runs synchronously on the caller's thread. A source that throws reports
            // the error to every observer, the new one included.
            this.source.subscribe((Function1) observer);
        } catch (Exception e) {
            notifyError(e);
        }
        SubscriptionDisposable disposable = new SubscriptionDisposable(this, this, observer, immediate);
        // Immediate means one-shot. A CallbackObserver keeps the disposable and drops itself after
        // its first value or error; any other observer is removed right after the source has run.
        if (immediate) {
            if (observer instanceof CallbackObserver) {
                ((CallbackObserver) observer).setDisposable(disposable);
            } else {
                disposable.dispose();
            }
        }
        return disposable;
    }

    public final <R> Observable<R> map(Function1<? super T, ? extends R> transformer) {
        Observable<R> create = FACTORY.create(new ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(Function1<? super R, Unit> subscriber) {
                // Each downstream subscription subscribes to this observable again, adding one
                // more observer upstream.
                Observable.this.subscribe(new Function1<T, Unit>() {
                    @Override
                    public Unit invoke(T t) {
                        // A transformer that returns null yields no value downstream, since
                        // deliver skips nulls.
                        Observable.ObservableFactory.access$deliver(Observable.FACTORY, subscriber, transformer.invoke(t));
                        return Unit.INSTANCE;
                    }
                }, new MappedErrorForwarder(subscriber));
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onDispose();
                return Unit.INSTANCE;
            }

            public final void onDispose() {
                // Completing the mapped stream completes this one, so completion cascades toward
                // the root.
                Observable.this.complete();
            }
        });
        Dispatcher dispatcher = this.scheduler;
        if (dispatcher != null) {
            // Only the scheduler field of the new observable is set; the observable that
            // subscribeOn returns is discarded.
            create.subscribeOn(dispatcher);
        }
        return create;
    }

    public final Observable<T> observeOn(final Dispatcher scheduler) {
        Observable<T> create = FACTORY.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final Function1<? super T, Unit> subscriber) {
                Observable.this.subscribe(new Function1<T, Unit>() {
                    @Override
                    public Unit invoke(final T t) {
                        // Each value is posted to the scheduler's executor, so the subscriber runs
                        // there rather than on the emitting thread.
                        scheduler.scheduler().execute(new Runnable() {
                            @Override
                            public final void run() {
                                Observable.ObservableFactory.access$deliver(Observable.FACTORY, subscriber, t);
                            }
                        });
                        return Unit.INSTANCE;
                    }
                }, new ScheduledErrorForwarder(subscriber, scheduler));
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onDispose();
                return Unit.INSTANCE;
            }

            public final void onDispose() {
                Observable.this.complete();
            }
        });
        Dispatcher dispatcher = this.scheduler;
        if (dispatcher != null) {
            create.subscribeOn(dispatcher);
        }
        return create;
    }

    public final void complete() {
        // Observers are cleared before onComplete runs, so the completion cascade leaves this
        // stage with no observers.
        this.observers.clear();
        Function0<Unit> function = this.onComplete;
        if (function != null) {
            function.invoke();
        }
    }

    public final void notifyError(Throwable e) {
        for (TaskCallback<T> taskCallback : this.observers) {
            taskCallback.onError(e);
        }
    }

    public final boolean notifyNext(Object result) {
        List<TaskCallback<T>> callbacks = this.observers;
        for (TaskCallback<T> taskCallback : callbacks) {
            ObservableFactory.access$deliver(FACTORY, (Function1) taskCallback, result);
        }
        // Checked after delivery, so one-shot observers that dispose themselves on this value can
        // make the result false even though they received it.
        return !callbacks.isEmpty();
    }

    public final Observable<T> subscribeOn(Dispatcher dispatcher) {
        // A second call on the same instance throws; the observable it returns starts with no
        // scheduler of its own.
        if (this.scheduler == null) {
            this.scheduler = dispatcher;
            return FACTORY.create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(final Function1<? super T, Unit> subscriber) {
                    Observable.this.subscribe(new Function1<T, Unit>() {
                        @Override
                        public Unit invoke(final T t) {
                            Dispatcher current = Observable.getScheduler(Observable.this);
                            Dispatcher.Scheduler executor = current != null ? current.scheduler() : null;
                            if (executor != null) {
                                executor.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        Observable.ObservableFactory.access$deliver(Observable.FACTORY, subscriber, t);
                                    }
                                });
                            }
                            return Unit.INSTANCE;
                        }
                    }, new TargetErrorForwarder(subscriber));
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    onDispose();
                    return Unit.INSTANCE;
                }

                public final void onDispose() {
                    Observable.this.complete();
                }
            });
        }
        throw new IllegalArgumentException("you already had set target scheduler for subscriber!!".toString());
    }

    public static final class ObservableFactory {
        private ObservableFactory() {
        }

        public ObservableFactory(DefaultConstructorMarker marker) {
            this();
        }

        private final <T> void deliver(Function1<? super T, Unit> subscriber, T value) {
            // Null values and null subscribers are dropped silently.
            if (value != null && subscriber != null) {
                subscriber.invoke(value);
            }
        }

        public final <T> Observable<T> create(ObservableOnSubscribe<T> onSubscribe, Function0<Unit> onComplete) {
            return new Observable<>(onSubscribe, onComplete, null);
        }

        public static final void access$deliver(ObservableFactory factory, Function1 subscriber, Object value) {
            factory.deliver(subscriber, value);
        }
    }
}
