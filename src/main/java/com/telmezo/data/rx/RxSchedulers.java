package com.telmezo.data.rx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Schedulers used across the app. The main thread scheduler posts to the main Looper through a
 * Handler, so delays follow the Looper's clock (the one a test can advance) and tasks run in the
 * order they were posted.
 */
public class RxSchedulers {
  private static final Scheduler MAIN_THREAD = new MainThreadScheduler();

  public static Scheduler mainThread () {
    return MAIN_THREAD;
  }

  public static Scheduler io () {
    return Schedulers.io();
  }

  /**
   * The Handler is made with each worker, not once for the program, so it always targets the
   * current main Looper.
   */
  private static class MainThreadScheduler extends Scheduler {
    @Override
    public Worker createWorker () {
      return new MainThreadWorker(new Handler(Looper.getMainLooper()));
    }
  }

  private static class MainThreadWorker extends Scheduler.Worker {
    private final Handler _handler;
    private volatile boolean _disposed;

    MainThreadWorker (Handler handler) {
      _handler = handler;
    }

    @Override
    public Disposable schedule (Runnable run, long delay, TimeUnit unit) {
      if (_disposed) {
        return Disposables.disposed();
      }

      ScheduledRunnable scheduled = new ScheduledRunnable(_handler, RxJavaPlugins.onSchedule(run));

      // The worker is the message token, so dispose() removes every task it posted at once.
      Message message = Message.obtain(_handler, scheduled);
      message.obj = this;
      _handler.sendMessageDelayed(message, Math.max(0L, unit.toMillis(delay)));

      // dispose() may have run between the check above and the post.
      if (_disposed) {
        _handler.removeCallbacks(scheduled);
        return Disposables.disposed();
      }

      return scheduled;
    }

    /**
     * The Looper's clock, which the delays follow: periodic tasks work out their next delay from
     * it, and the wall clock would let them drift.
     */
    @Override
    public long now (TimeUnit unit) {
      return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void dispose () {
      _disposed = true;
      _handler.removeCallbacksAndMessages(this);
    }

    @Override
    public boolean isDisposed () {
      return _disposed;
    }
  }

  private static class ScheduledRunnable implements Runnable, Disposable {
    private final Handler _handler;
    private final Runnable _delegate;
    private volatile boolean _disposed;

    ScheduledRunnable (Handler handler, Runnable delegate) {
      _handler = handler;
      _delegate = delegate;
    }

    @Override
    public void run () {
      try {
        _delegate.run();
      } catch (Throwable t) {
        RxJavaPlugins.onError(t);
      }
    }

    @Override
    public void dispose () {
      _handler.removeCallbacks(this);
      _disposed = true;
    }

    @Override
    public boolean isDisposed () {
      return _disposed;
    }
  }
}
