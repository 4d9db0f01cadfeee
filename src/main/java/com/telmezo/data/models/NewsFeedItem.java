package com.telmezo.data.models;

import java.io.Serializable;

/**
 * An entry of the news feed. As a playback container it only stands for "played from the feed":
 * restoring it reloads the episode alone.
 */
public class NewsFeedItem implements Serializable {
  static final long serialVersionUID = 1L;
}
