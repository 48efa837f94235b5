package com.lornerel.rest.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TimeoutWithMessage<T> implements Observable.Transformer<T, T> {

  private int delay;
  private TimeUnit unit;
  private String message;

  /**
   * Applies a timeout on the io scheduler; a timeout is reported with the given message
   * followed by the delay and unit.
   */
  public TimeoutWithMessage(int delay, TimeUnit unit, String message) {
    this.delay = delay;
    this.unit = unit;
    // For example, "Connect" with 10 and SECONDS becomes "Connect (10 SECONDS)".
    this.message = message + " (" + delay + " " + unit + ")";
  }

  @Override
  public Observable<T> call(final Observable<T> observable) {
    // The timeout timer runs on the io scheduler, so a timeout error is emitted there.
    return observable.timeout(delay, unit, Schedulers.io())
        .onErrorResumeNext(throwable -> {
          // This is an exact class match. Only a plain TimeoutException is relabeled; subclasses
          // and other errors pass through unchanged.
          if (throwable.getClass().equals(TimeoutException.class)) {
            return Observable.error(new TimeoutException(message));
            }
            return Observable.error(throwable);
          });
  }
}
