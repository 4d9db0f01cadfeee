package com.telmezo.data.models;

import java.util.List;

/**
 * One page of a list answer and the URL of the page after it (null on the last page).
 */
public class ApiPager<T> {
  private final List<T> _items;
  private final String _nextUrl;

  /**
   * @param items Kept as given; pagers insert into it, so it must be modifiable.
   */
  public ApiPager (List<T> items, String nextUrl) {
    _items = items;
    _nextUrl = nextUrl;
  }

  public List<T> getItems () {
    return _items;
  }

  public String getNextUrl () {
    return _nextUrl;
  }
}
