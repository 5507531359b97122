/*
 * Runs an ObservableOnSubscribe on RxJava's io scheduler and delivers its items to a consumer on
 * the Android main thread.
 */
package com.galvonex.utils;

import com.galvonex.logsdk.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    private static final String TAG = "RxUtils";

    /** Runs source on an io thread and hands each item to onNext on the main thread; errors are logged. */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<? super T> onNext) {
        // subscribeOn chooses where source runs and observeOn where onNext runs; disposing the
        // returned Disposable stops delivery.
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "runAsync failed", throwable);
                    }
                });
    }
}
