package com.telmezo.data.rx;

import io.reactivex.functions.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consumer whose failures are logged instead of thrown. Most instances listen to the event bus
 * through subscribe(Consumer) without an error callback; an exception escaping accept would end
 * that subscription for good and reach RxJavaPlugins as an unhandled error.
 */
public abstract class DefaultConsumer<T> implements Consumer<T> {
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultConsumer.class);

  @Override
  public void accept (T value) {
    try {
      _accept(value);
    } catch (RuntimeException e) {
      LOGGER.error("Error while consuming " + value + ": " + e.getMessage(), e);
    }
  }

  protected abstract void _accept (T value);
}
