package com.telmezo.data.rx;

import io.reactivex.observers.DisposableObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observer that is also a Disposable (so subscribeWith can hand it back). Items and completion are
 * ignored and errors are logged unless overridden.
 */
public abstract class DefaultObserver<T> extends DisposableObserver<T> {
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultObserver.class);

  @Override
  public void onNext (T value) {
    _onNext(value);
  }

  @Override
  public void onError (Throwable e) {
    _onError(e);
  }

  @Override
  public void onComplete () {
    _onCompleted();
  }

  protected void _onNext (T value) {}

  protected void _onCompleted () {}

  protected void _onError (Throwable e) {
    LOGGER.error("Unhandled error: " + e.getMessage(), e);
  }
}
