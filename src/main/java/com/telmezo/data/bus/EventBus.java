package com.telmezo.data.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * One hot stream per queue. Events are delivered on the publisher's thread; subscribers hop to
 * their own thread with observeOn.
 */
public class EventBus {
  private final Map<EventQueue<?>, Subject<?>> _subjects = new HashMap<>();

  public <T> Observable<T> queue (EventQueue<T> queue) {
    return _subject(queue).hide();
  }

  public <T> void publish (EventQueue<T> queue, T event) {
    _subject(queue).onNext(event);
  }

  /**
   * The stream is made on first use of its queue, by a publisher or a subscriber. Serialized,
   * because publishers run on any thread.
   */
  @SuppressWarnings("unchecked")
  private synchronized <T> Subject<T> _subject (EventQueue<T> queue) {
    Subject<T> subject = (Subject<T>) _subjects.get(queue);

    if (subject == null) {
      subject = queue.getReplay() > 0
        ? ReplaySubject.<T>createWithSize(queue.getReplay()).toSerialized()
        : PublishSubject.<T>create().toSerialized();

      _subjects.put(queue, subject);
    }

    return subject;
  }
}
