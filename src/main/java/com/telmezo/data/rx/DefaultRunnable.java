package com.telmezo.data.rx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable for periodic scheduler tasks. A failure is logged instead of thrown, because an
 * exception leaving run() cancels the periodic task.
 */
public abstract class DefaultRunnable implements Runnable {
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultRunnable.class);

  @Override
  public void run () {
    try {
      _run();
    } catch (RuntimeException e) {
      LOGGER.error("Error while running task: " + e.getMessage(), e);
    }
  }

  protected abstract void _run ();
}
