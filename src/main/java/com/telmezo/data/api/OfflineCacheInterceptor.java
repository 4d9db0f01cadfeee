package com.telmezo.data.api;

import com.jakewharton.disklrucache.DiskLruCache;
import com.telmezo.data.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.StatusLine;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves cached GET responses for "api." hosts when the network throws an IOException or the
 * server answers 5xx, and stores 200 responses so they can be served that way later. When the
 * cache could not be opened, requests pass through untouched.
 */
public class OfflineCacheInterceptor implements Interceptor {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(OfflineCacheInterceptor.class);
	
	private DiskLruCache _cache;

	public OfflineCacheInterceptor(File directory) {
		// Each entry holds two values: index 0 is the status line, content type and headers, and
		// index 1 is the body. The size limit is 10485760 bytes (10 * 1024 * 1024).
		try {
			// Initialize a cache with 10 MB of maximum size
			_cache = DiskLruCache.open(directory, 1, 2, 10485760);
			LOGGER.debug("Initialized offline cache in: " + directory);
		} catch(IOException e) {
			LOGGER.error("Unable to initialize offline cache: " + e.getMessage());
			
			// Disable caching
			_cache = null;
		}
	}
	
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
	    long t1 = System.currentTimeMillis();
		
		Response response = null;
		
	    try 
	    {
	    	// Execute actual request
	    	Response serverResponse = chain.proceed(request);
	    	
	    	// Check if it's a server error (5xx) and, if so, load the data from cache 
	    	if(_isServerError(serverResponse)) {
	            // t1 is passed along so the cached response can report how long serving it took.
	            Response proxyResponse = _canReadFromCache(request) ? _getResponseFromCache(request, t1) : null;
	            
	            // we send whatever we have as we might not have anything to return.
	            // The server's answer is not passed on then, so its connection is released here.
	            if (proxyResponse != null) {
	                serverResponse.close();
	            }
	            return (proxyResponse != null) ? proxyResponse : serverResponse;
	    	} 
	    	
	    	// Not a server error: save to cache if allowed
	    	if(_canSaveToCache(request, serverResponse)) {	    	
		    	// _cache reads the whole body, so serverResponse cannot be read again; always
		    	// return the rebuilt response.
		    	return _cache(request, serverResponse);
	    	} else {
		    	return serverResponse;
	    	}
	    } 
	    catch(IOException e) 
	    {
	        // Load data from cache and if not possible throw IOException
            Response proxyResponse = _canReadFromCache(request) ? _getResponseFromCache(request, t1) : null;
            
            if (proxyResponse != null) {
                response = proxyResponse;
            }
            else {
                // No cached copy, so the original network failure reaches the caller unchanged.
                throw e;
            }
	    }
		
		return response;
	}
	
	/**
	 * Check if can cache response
	 * 
	 */
	protected boolean _canSaveToCache(Request request, Response response) {
		// Cache disabled
		if(_cache == null) {
			return false;
		}

		// These filters must stay in step with _canReadFromCache, or entries get written that are
		// never read, or reads are attempted for requests that are never stored.
		if(!request.method().equals("GET")) {
			return false;
		}

		if(!request.url().host().startsWith("api.")) {
			return false;
		}

		if(request.url().encodedPath().startsWith("/v2/sync/")) {
			return false;
		}

		if(request.url().encodedPath().startsWith("/v2/channels/")) {
			return false;
		}

		// Only 200 responses are stored, so a cached entry never replays an error.
		if (response.code() != 200) {
			return false;
		}

		return true;	
	}

	/**
	 * Check if can read from cache
	 * 
	 */
	protected boolean _canReadFromCache(Request request) {
		// Cache disabled
		if(_cache == null) {
			return false;
		}

		// Same filters as _canSaveToCache, except the status check, which a read has no response
		// for.
		if(!request.method().equals("GET")) {
			return false;
		}

		if(!request.url().host().startsWith("api.")) {
			return false;
		}

		if(request.url().encodedPath().startsWith("/v2/sync/")) {
			return false;
		}

		if(request.url().encodedPath().startsWith("/v2/channels/")) {
			return false;
		}

		return true;	
	}
	
	/**
	 * Check if request refers to a server error
	 * 
	 */
	protected boolean _isServerError(Response response) {
		return (response.code() >= 500 && response.code() <= 599);
	}
	
	/**
	 * Generate cache key based on request
	 * 
	 */
	protected String _buildCacheKey(Request request) {
		// The Authorization header is part of the key, so different credentials get separate
		// entries. A missing header is concatenated as "null".
		String data = "method|" + request.method() + "|url|" + request.url() + "|auth|" + request.header("Authorization");
		return MD5Util.generateHash(data);
	}

	/**
	 * Save response in the cache
	 * 
	 */
	protected Response _cache(Request request, Response response) throws IOException {
		Headers headers = response.headers();
		// The body is read fully into memory and the original body is consumed, so a new body is
		// built from the string.
		String bodyString = response.body().string();
		Response cacheResponse = response.newBuilder().body(ResponseBody.create(response.body().contentType(), bodyString)).build();
		String key = _buildCacheKey(request);
		
		// Status line
		String statusLine = null;

		BufferedSink bufferedSink = null;
		DiskLruCache.Editor editor = null;

		try {
			editor = _cache.edit(key);
			// DiskLruCache returns null while another edit of the same key is open. The response
			// is then returned without being cached.
			if(editor == null) {
				return cacheResponse;
			}
			
			bufferedSink = Okio.buffer(Okio.sink(editor.newOutputStream(0)));
			
			// Entry 0: status line, content type ("null" when there is none, which reads back as no
			// type) and headers
        	statusLine = new StatusLine(cacheResponse.protocol(), cacheResponse.code(), cacheResponse.message()).toString();
        	bufferedSink.writeUtf8(statusLine).writeByte('\n');            
        	bufferedSink.writeUtf8(String.valueOf(cacheResponse.body().contentType())).writeByte('\n');
          	
        	// The header count comes first, then one "name: value" line per header.
        	// _getResponseFromCache reads back exactly this layout.
        	bufferedSink.writeDecimalLong(headers.size()).writeByte('\n');
        	for (int i = 0, size = headers.size(); i < size; i++) {
        		bufferedSink.writeUtf8(headers.name(i)).writeUtf8(": ").writeUtf8(headers.value(i)).writeByte('\n');
        	}
        	// Closed before the commit, so entry 0 is on disk, and counted, when the entry is published.
        	bufferedSink.close();
        	
        	// Entry 1: body
        	editor.set(1, bodyString);
        	editor.commit();
		} catch(IOException e) {
			// In case of failure, abort the cache editor
			LOGGER.warn(String.format("HTTP[%s] Unable to save to offline cache: %s", request.tag(), e.getMessage()));
			
			if (editor != null) {
				// Aborting discards the partly written entry, so readers never see it.
				editor.abort();
			}
		} finally {
			// Close resources if opened
			if(bufferedSink != null) {
				try {
					bufferedSink.close();
				} catch(IOException ex) {
					// We ignore exceptions at this stage
				}
			}
		}
		
		return cacheResponse;
	}

	/**
	 * Load response from cache
	 * 
	 */
	protected Response _getResponseFromCache(Request request, long t1) {
		Response response = null;
		String key = _buildCacheKey(request);
		DiskLruCache.Snapshot snapshot = null;
		
		BufferedSource bufferedSource = null;
		
		// Any failure here yields null, so the caller falls back to the server response or
		// rethrows.
		try {
			snapshot = _cache.get(key);

			if(snapshot == null) {
				return null;
			}

        	Response.Builder responseBuilder = new Response.Builder().request(request);
			bufferedSource = Okio.buffer(Okio.source(snapshot.getInputStream(0)));
			
			StatusLine statusLine = StatusLine.parse(bufferedSource.readUtf8LineStrict());
        	responseBuilder.code(statusLine.code).protocol(statusLine.protocol).message(statusLine.message);
        	
        	String contentType = bufferedSource.readUtf8LineStrict();
        	
        	Headers.Builder contentHeaderBuilder = new Headers.Builder();
    	    int headerCount = (int) bufferedSource.readDecimalLong();
    	    // readDecimalLong stops before the newline, which must be consumed before the header
    	    // lines.
    	    bufferedSource.readUtf8LineStrict(); // read \n after headerCount

    	    for (int i = 0; i < headerCount; i++) {
    	    	contentHeaderBuilder.add(bufferedSource.readUtf8LineStrict()); 
    	    }
    	    
    	    Headers headers = contentHeaderBuilder.build();
    	    
    	    long t2 = System.currentTimeMillis();
    	    
    	    responseBuilder.headers(headers);
    	    // Elapsed milliseconds since intercept started. For example, t1 = 1000 and t2 = 1250
    	    // gives "250".
    	    responseBuilder.addHeader("X-Telmezo-OfflineCache-Performance", "" + (t2 - t1));    	    
    	    
    	    responseBuilder.body(ResponseBody.create(MediaType.parse(contentType), snapshot.getString(1)));
        	
    	    response = responseBuilder.build();		
		} catch (InterruptedIOException e) {
			// Interrupted: silently give up
			response = null;
		} catch (IOException e) {
			LOGGER.warn(String.format("API [%s] Unable to read response from cache: %s", request.tag(), e.getMessage()));
			response = null;
		} catch(Exception e) {
			LOGGER.error(String.format("API [%s] Unable to read response from cache: %s", request.tag(), e.getMessage()));
			response = null;
		} finally {
			// Close resources if opened
			if(bufferedSource != null) {
				try {
					bufferedSource.close();
				} catch (IOException ex) {
					// We ignore exceptions at this stage
				}
			}
			
			if(snapshot != null) {
				snapshot.close();
			}
		}

		return response;
	}
}
