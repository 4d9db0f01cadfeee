/*
 * Tests OfflineCacheInterceptor by placing it in front of a fake network interceptor. Between
 * calls, the tests change its answer through _status, _type and _token. A successful GET is stored
 * by URL and bearer token, and it answers later calls when the network throws or returns a server
 * error. Other tests cover an answer without a content type, requests and answers that are never
 * stored, and a cache location that cannot be opened.
 */
package com.telmezo.data.api;

import static org.junit.Assert.assertEquals;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfflineCacheInterceptorTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The fake server behind the cache: the status it answers, or 0 to fail as the network does.
     */
    private int _status;
    private MediaType _type = MediaType.parse("application/json");
    private String _token = "u1";

    /**
     * Order matters: the cache interceptor runs first, and the fake interceptor's answer or
     * exception is its network result.
     */
    private OkHttpClient _client(File cacheDir) {
        return new OkHttpClient.Builder()
            .addInterceptor(new OfflineCacheInterceptor(cacheDir))
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    if (_status == 0) {
                        throw new IOException("network down");
                    }
                    // The body echoes the status, so 503 gives {"n":503} and each assertion shows
                    // which answer reached the client.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(_status).message("S" + _status)
                        .body(ResponseBody.create(_type, "{\"n\":" + _status + "}"))
                        .build();
                }
            })
            .build();
    }

    /**
     * The body the client gets, or "IOException" when the call fails.
     */
    private String _call(OkHttpClient client, String method, String url) {
        Request.Builder request = new Request.Builder().url(url).header("Authorization", "Bearer " + _token);
        // OkHttp rejects a GET with a body and a POST without one, so non-GET calls get an empty
        // body.
        request.method(method, method.equals("GET") ? null : RequestBody.create(null, ""));
        try (Response response = client.newCall(request.build()).execute()) {
            // The result is status, a space, then the body, e.g. 200 {"n":200}.
            return response.code() + " " + response.body().string();
        } catch (IOException e) {
            return "IOException";
        }
    }

    @Test
    public void storedGetAnswersNetworkFailureAndServerError() throws IOException {
        OkHttpClient client = _client(_folder.newFolder("cache"));
        String url = "http://api.test/v2/shows/7001/episodes?limit=2";

        _status = 200;
        assertEquals("200 {\"n\":200}", _call(client, "GET", url));

        _status = 0;
        // With the network down, and again with a 503, the stored 200 answer is returned with its
        // status.
        assertEquals("200 {\"n\":200}", _call(client, "GET", url));
        _status = 503;
        assertEquals("200 {\"n\":200}", _call(client, "GET", url));
        // Another user's token has its own entries.
        _token = "u2";
        _status = 0;
        assertEquals("IOException", _call(client, "GET", url));
    }

    @Test
    public void storesAnAnswerWithoutContentTypeWithItsSize() throws IOException {
        File dir = _folder.newFolder("cache");
        OkHttpClient client = _client(dir);
        String url = "http://api.test/v2/me";

        // A null media type gives a body with no content type; it must still be stored and
        // replayed.
        _type = null;
        _status = 200;
        assertEquals("200 {\"n\":200}", _call(client, "GET", url));
        _status = 0;
        assertEquals("200 {\"n\":200}", _call(client, "GET", url));

        // The journal's sizes, which the cache's size limit counts, are those of the files.
        long onDisk = 0;
        // Sums all cache files except the journal files, which the cache's size does not count.
        for (File file : dir.listFiles()) {
            onDisk += file.getName().startsWith("journal") ? 0 : file.length();
        }
        // Opened with app version 1, two values per entry and a 10485760-byte (10 MiB) limit. The
        // reported size must equal the files' total.
        assertEquals(onDisk, DiskLruCache.open(dir, 1, 2, 10485760).size());
    }

    @Test
    public void neverStoresSyncChannelsNonGetOtherHostsOrErrors() {
        OkHttpClient client = _client(new File(_folder.getRoot(), "cache"));
        // Each call is first answered with 200, and then the network fails. An IOException shows
        // nothing was stored, and a 502 then passes through unchanged. The cases are the sync
        // channels path, a channel items path, a POST, and another host.
        String[][] calls = {
            {"GET", "http://api.test/v2/sync/channels"},
            {"GET", "http://api.test/v2/channels/4/items"},
            {"POST", "http://api.test/v2/episodes/2006/messages"},
            {"GET", "http://ads.test/v2/config"},
        };
        for (String[] call : calls) {
            _status = 200;
            _call(client, call[0], call[1]);
            _status = 0;
            // The URL is the assertion message, so a failure names its case.
            assertEquals(call[1], "IOException", _call(client, call[0], call[1]));
            _status = 502;
            assertEquals(call[1], "502 {\"n\":502}", _call(client, call[0], call[1]));
        }
        // A 404 answer is not stored, so the next failed call has nothing to fall back on.
        String url = "http://api.test/v2/episodes/1";
        _status = 404;
        _call(client, "GET", url);
        _status = 0;
        assertEquals("IOException", _call(client, "GET", url));
    }

    @Test
    public void cacheThatCannotOpenPassesThrough() throws IOException {
        // A regular file in place of the cache directory makes opening fail. Every call then
        // passes straight through: success, error and failure alike.
        OkHttpClient client = _client(_folder.newFile("not-a-directory"));
        String url = "http://api.test/v2/me";

        _status = 200;
        assertEquals("200 {\"n\":200}", _call(client, "GET", url));
        _status = 500;
        assertEquals("500 {\"n\":500}", _call(client, "GET", url));
        _status = 0;
        assertEquals("IOException", _call(client, "GET", url));
    }
}
