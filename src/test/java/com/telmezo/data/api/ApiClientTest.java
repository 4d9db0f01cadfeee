/*
 * Exercises ApiClient against the stub API server through an OkHttp client whose interceptor
 * stores each outgoing request in _sent. URL and header checks therefore read what was actually
 * sent. The client has a fixed user agent, app id, locale service and a private event bus. The
 * tests cover headers and parsing, HTTP error mapping, auth invalidation events, and
 * UrlUtil.buildUrl.
 */
package com.telmezo.data.api;

import static org.junit.Assert.assertEquals;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.stubs.ApiServer;

import io.reactivex.observers.TestObserver;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {
    private final EventBus _bus = new EventBus();
    private Request _sent;
    /**
     * JUnit runs startServer before any test instance is built, so the base URL read during field
     * initialisation is already set.
     */
    private final ApiClient _client = new ApiClient(
        new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Records the request as handed to OkHttp, then passes it on unchanged.
                _sent = chain.request();
                return chain.proceed(_sent);
            }
        }).build(),
        ApiServer.getBaseUrl(), "TelmezoTest/1", "52685", new LocaleService(RuntimeEnvironment.getApplication()), _bus);

    @BeforeClass
    public static void startServer() {
        if (ApiServer.getBaseUrl() == null) {
            ApiServer.start();
        }
    }

    /**
     * A GET on the me route, with the user parsed from the body's user field.
     */
    private ApiClient.RequestBuilder<User> _me() {
        return new ApiClient.RequestBuilder<User>().get().route("me")
            .parser(new ApiResponseEntityParser<User>(UserJsonParser.PARSER, "user"));
    }

    @Test
    public void requestCarriesHeadersAndParsesTheAnswer() {
        _client.setApiToken(new ApiToken(ApiServer.getAccessToken()));

        assertEquals(1002, _client.request(_me()).blockingFirst().getUserId());
        // The route resolves under a /v2 prefix of the base URL.
        assertEquals(ApiServer.getBaseUrl() + "/v2/me", _sent.url().toString());
        assertEquals("interaction=fg", _sent.header("X-Telmezo-Client"));
        assertEquals("52685", _sent.header("X-Telmezo-App"));
        assertEquals("en-US", _sent.header("X-Telmezo-Culture"));
        assertEquals("Bearer " + ApiServer.getAccessToken(), _sent.header("Authorization"));
        assertEquals("TelmezoTest/1", _sent.header("User-Agent"));

        // background(true) switches the client header from fg to bg.
        _client.request(_me().background(true)).blockingFirst();
        assertEquals("interaction=bg", _sent.header("X-Telmezo-Client"));
    }

    @Test
    public void httpErrorCarriesStatusAndApiError() {
        // The stub does not know episode 999, so it answers 404 with an API error body. The
        // observer receives an HttpError that carries both the status and the parsed code and
        // message.
        TestObserver<Object> observer = _client.request(new ApiClient.RequestBuilder<Object>().get()
            .route("episode_chapters").urlParams(ObjectUtil.mapStrings("episode_id", 999))).test();

        HttpError error = (HttpError) observer.errors().get(0);
        assertEquals(404, error.getStatusCode());
        assertEquals(404, error.getApiError().getCode());
        assertEquals("Unknown episode 999", error.getApiError().getMessage());
    }

    @Test
    public void authInvalidationOnlyForTheCurrentToken() {
        // Subscribing before any request captures every invalidation on the private bus.
        TestObserver<AuthInvalidationEvent> invalidations = _bus.queue(EventQueues.AUTH_INVALIDATION).test();
        _client.setApiToken(new ApiToken("current"));

        // A rejected request made with a token other than the current one publishes nothing. The
        // same request with the current token publishes once.
        _client.request(_me().auth(new ApiToken("other"))).test();
        invalidations.assertValueCount(0);

        _client.request(_me()).test();
        invalidations.assertValueCount(1);
    }

    @Test
    public void buildUrlFillsPlaceholdersAndAddsQueryParameters() {
        // Both placeholders are filled, and the leftover limit becomes a query parameter. A
        // placeholder with no value stays as written, and input that is not a URL yields null.
        assertEquals("http://api.test/v2/episodes/9/messages/4?limit=5",
            UrlUtil.buildUrl("http://api.test/v2/episodes/:episode_id:/messages/:message_id:",
                ObjectUtil.mapStrings("episode_id", 9, "message_id", 4, "limit", 5)));
        assertEquals("http://api.test/v2/users/:user_id:/blocks/7",
            UrlUtil.buildUrl("http://api.test/v2/users/:user_id:/blocks/:blocked_id:", ObjectUtil.mapStrings("blocked_id", 7)));
        assertEquals(null, UrlUtil.buildUrl("not a url", ObjectUtil.mapStrings("a", 1)));
    }
}
