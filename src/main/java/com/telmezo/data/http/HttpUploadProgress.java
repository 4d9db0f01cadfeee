package com.telmezo.data.http;

/**
 * Bytes of the request body sent so far, out of its length (-1 when unknown).
 */
public class HttpUploadProgress {
  private final long _bytesWritten;
  private final long _contentLength;

  public HttpUploadProgress (long bytesWritten, long contentLength) {
    _bytesWritten = bytesWritten;
    _contentLength = contentLength;
  }

  public long getBytesWritten () {
    return _bytesWritten;
  }

  public long getContentLength () {
    return _contentLength;
  }
}
