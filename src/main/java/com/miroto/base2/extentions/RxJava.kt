/*
 * RxJava 2 extensions that choose schedulers and subscribe with shared callbacks. The Observable
 * subscribe helpers first go through iOToMain, so upstream work runs on the IO pool and callbacks
 * run on the Android main thread. The Flowable subscribe helpers apply no schedulers and run on
 * whatever threads the Flowable already uses. Most error consumers print the throwable and pass it
 * to mock(Throwable) inside a try, so reporting problems stay inside the consumer.
 * doOnCallbackIgnoreError drops errors silently. Only some helpers return their Disposable.
 */
package com.miroto.base2.extentions

import android.annotation.SuppressLint
import androidx.annotation.Keep
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@Keep
fun <T> Observable<T>.iOToMain(): Observable<T> {
    // Where subscribeOn sits in the chain does not matter, but observeMain comes last so every
    // downstream operator and subscriber runs on the main thread.
    return subscribeIO()
            .observeMain()
}

@Keep
fun <T> Observable<T>.subscribeIO(): Observable<T> {
    return subscribeOn(Schedulers.io())
}

@Keep
fun <T> Observable<T>.observeIO(): Observable<T> {
    // observeOn only moves operators placed after it; anything upstream keeps its own thread.
    return observeOn(Schedulers.io())
}

@Keep
fun <T> Observable<T>.observeMain(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

@Keep
fun <T> Observable<T>.subscribeMain(): Observable<T> {
    // Only the subscription and upstream emission move to the main thread; downstream stays on the
    // emitting thread unless observeOn follows.
    return subscribeOn(AndroidSchedulers.mainThread())
}

@SuppressLint("CheckResult")
@Keep
fun <T> Observable<T>.doOnCallback(callback: (T) -> Unit): Disposable {
    return iOToMain()
            .subscribe(Consumer<T> { t -> callback(t) },
                Consumer<Throwable> { t ->
                    try {
                        // Here the error is reported before it is printed, the reverse of the
                        // Flowable variant.
                        mock(t)
                    } catch (e: Throwable) {
                        // ignore
                    }
                    t.printStackTrace()
                })
}


@SuppressLint("CheckResult")
@Keep
fun <T> Flowable<T>.doOnCallback(callback: (T) -> Unit): Disposable {
    // No scheduler is applied, so the callback runs on the thread the Flowable emits on.
    return subscribe(Consumer<T> { t -> callback(t) },
        Consumer<Throwable> { t ->
            t.printStackTrace()
            try {
                mock(t)
            } catch (e: Throwable) {
                // ignore
            }
        })
}

@SuppressLint("CheckResult")
@Keep
fun <T> Observable<T>.doOnCallbackIgnoreError(callback: (T) -> Unit): Disposable {
    return iOToMain()
            .subscribe(Consumer<T> { t -> callback(t) },
                Consumer<Throwable> {})
}

@SuppressLint("CheckResult")
@Keep
fun <T> Observable<T>.doNothing(): Disposable {
    return iOToMain()
            .subscribe(Consumer<T> {},
                Consumer<Throwable> { t ->
                    t.printStackTrace()
                    try {
                        mock(t)
                    } catch (e: Throwable) {
                        // ignore
                    }
                })
}

@SuppressLint("CheckResult")
@Keep
fun <T> Flowable<T>.doNothing() {
    subscribe(Consumer<T> {},
        Consumer<Throwable> { t ->
            t.printStackTrace()
            try {
                mock(t)
            } catch (e: Throwable) {
                // ignore
            }
        })
}

@SuppressLint("CheckResult")
@Keep
fun <T> Observable<T>.doOnCallbackWithComplete(callback: (T) -> Unit,
                                               completeCallback: () -> Unit) {
    // Returns Unit, so the subscription ends only on completion or error.
    iOToMain()
            .subscribe(Consumer<T> { t -> callback(t) },
                    Consumer<Throwable> { t ->
                        try {
                            mock(t)
                        } catch (e: Throwable) {
                            // ignore
                        }
                        t.printStackTrace()
                    },
                    Action {
                         // Runs on the main thread after the last item, and only if no error
                         // occurred.
                         completeCallback()
                    })
}

@SuppressLint("CheckResult")
@Keep
fun <T> Flowable<T>.doOnCallbackWithComplete(callback: (T) -> Unit,
                                                    completeCallback: () -> Unit) {
    subscribe(Consumer<T> { t -> callback(t) },
            Consumer<Throwable> { t ->
                try {
                    mock(t)
                } catch (e: Throwable) {
                    // ignore
                }
                t.printStackTrace()
            },
            Action {
                completeCallback()
            })
}

@Keep
fun <T> Flowable<T>.iOToMain(): Flowable<T> {
    // Same threading as the Observable iOToMain, written as one chain.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

@Keep
fun <T> Flowable<T>.observeIO(): Flowable<T> {
    return observeOn(Schedulers.io())
}

@Keep
fun <T> Flowable<T>.observeMain(): Flowable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

@Keep
fun <T> Flowable<T>.subscribeMain(): Flowable<T> {
    return subscribeOn(AndroidSchedulers.mainThread())
}

@Keep
fun <T : Any> T.toObservable(): Observable<T> {
    // Emits exactly this one value and then completes; the T : Any bound keeps null out, since
    // RxJava 2 rejects null items.
    return Observable.just(this)
}

@Keep
fun <T : Any> T.toFlowable(): Flowable<T> {
    return Flowable.just(this)
}
