package com.telmezo.data.http;

/**
 * Only the item type of ApiClient's upload progress consumer, which nothing sets, so it carries
 * nothing.
 */
public class HttpUploadProgress {
}
