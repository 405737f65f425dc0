/*
 * Runs a single HTTP request with OkHttp for a subclass that supplies the URL, headers, body and
 * parser. execute calls preSteps and builds the request from composeUrl and composeHeaders, plus
 * composeBody for PATCH, PUT and POST. It sends the request synchronously, accepts only 200, 201
 * and 202, and passes the body text to parse. The result then goes to postSteps and is returned.
 * composeUrl runs three times per execute and composeBody also runs for the debug log, so any side
 * effect in them repeats.
 */
package com.synevik.library.networking;

import com.synevik.library.core.AbstractCommand;
import com.synevik.library.core.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public abstract class HttpCommand<T> extends AbstractCommand<T> {
    protected static final int CONNECTION_TIMEOUT = 15000;
    protected static final String CACHE_HEADER = "Cache-Control";
    protected static final String CACHE_VALUE = "no-cache";

    protected static final String ENCODING_UTF_8 = "utf-8";
    protected static final String ENCODING_KEY = "charset";
    protected static final String CONTENT_TYPE_KEY = "Content-Type";
    protected static final String CONTENT_TYPE_JSON = "application/json";


    /**
     * Content type given to non-empty request bodies.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private AbstractCommand.Type mType;

    public HttpCommand(AbstractCommand.Type type) {
        mType = type;
    }

    @Override
    public T execute() throws Exception {
        preSteps();
        // Builds a new client on every execute, with OkHttp's default timeouts.
        final OkHttpClient client = new OkHttpClient();
        final Request.Builder requestBuilder = new Request.Builder()
                .url(composeUrl())
                .headers(createHeaders());
        // There is no default case. Any other type leaves the builder's default method, which in
        // OkHttp is GET.
        switch (mType) {
            case GET:
                requestBuilder.get();
                break;
            case PATCH:
                requestBuilder.patch(createRequestBody());
                break;
            case PUT:
                requestBuilder.put(createRequestBody());
                break;
            case POST:
                requestBuilder.post(createRequestBody());
                break;
        }

        Logger.reportDebug("Executing " + composeUrl() + " with body: " + composeBody());
        final Call call = client.newCall(requestBuilder.build());
        // Blocks the calling thread until the response arrives and throws IOException on network
        // failure. On Android this means execute has to run off the main thread.
        final Response response = call.execute();
        final T res;
        try {

            final int code = response.code();
            // Any other status, such as 204 or 404, throws ServerException with the code and
            // message. The finally block still closes the body.
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                    break;
                default: {
                    Logger.reportError("Error: " + composeUrl());
                    throw new ServerException(code, response.message());
                }
            }
            // string() reads the whole body into memory and can be called only once per response.
            final String responseJson = response.body().string();

            Logger.reportDebug("Response: " + composeUrl() + " - " + responseJson);

            res = parse(responseJson);

        } finally {
            // Closes the body whether the status check, the read or parse fails or succeeds, which
            // releases the connection.
            if (response.body() != null) {
                response.body().close();
            }
        }
        // Runs only after parse has succeeded and the body is closed.
        postSteps(res);
        return res;
    }

    private Headers createHeaders() {
        Map<String, String> headersMap = composeHeaders();
        // A null map becomes an empty header set, so subclasses may return null.
        final Headers headers = headersMap != null ? Headers.of(headersMap) : Headers.of(new HashMap<String, String>());
        return headers;
    }

    private RequestBody createRequestBody() throws Exception {
        String content = composeBody();
        if (content == null) {
            // A null body becomes an empty body with no content type. OkHttp rejects PATCH, PUT
            // and POST requests that have no body at all.
            return RequestBody.create(null, new byte[0]);
        }
        return RequestBody.create(MEDIA_TYPE, content);
    }

    /**
     * Runs first in execute, before any compose method, so subclasses load here any state that
     * later hooks read.
     */
    @SuppressWarnings("unused")
    protected void preSteps() {
    }


    protected abstract String composeUrl() throws MalformedURLException;

    protected abstract String composeBody() throws Exception;

    protected abstract Map<String, String> composeHeaders();

    protected abstract T parse(String json) throws IOException, JSONException;

    /**
     * Does nothing by default. It runs only after a successful status and parse.
     */
    protected void postSteps(T res) throws Exception {
    }
}
