/*
 * forName keeps one client per name for the life of the process, each with its own cached thread
 * pool; callers fill an HttpRequestBuilder and pass it to execute. execute sends it up to
 * retryCount + 1 times until a body comes back, then calls the handler once.
 */
package com.obbedex.services.external.hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request on a worker thread of the named client and hands the answer body, or null
 * when none came, to the request's handler.
 */
public class HttpClient {
    /**
     * Guarded by the lock of forName; clients are never removed.
     */
    private static final Map<String, HttpClient> CLIENTS = new HashMap<>();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HttpClient forName(String name) {
        HttpClient client = CLIENTS.get(name);
        if (client == null) {
            client = new HttpClient();
            CLIENTS.put(name, client);
        }
        return client;
    }

    public static HttpRequestBuilder builder() {
        return new HttpRequestBuilder();
    }

    public void execute(final HttpRequestBuilder request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                // A null body, from an exception or a status of 400 or more, counts as failure:
                // with retryCount 1 a request is tried at most twice, stopping at the first body.
                for (int attempt = 0; attempt <= request.retryCount && response == null; attempt++) {
                    try {
                        response = send(request);
                    } catch (IOException e) {
                        SdkLog.w(request.tag + " " + request.url + " failed: " + e.getMessage());
                    }
                }
                // The handler must be set; it is called even when every attempt failed.
                request.responseHandler.onResponse(response, request.url);
            }
        });
    }

    private static String send(HttpRequestBuilder request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they gave.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error statuses return null without reading the error stream.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until end of stream; the body is then decoded as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including thrown exceptions.
            connection.disconnect();
        }
    }

    public static class HttpRequestBuilder {
        public String method;
        public String url;
        public Boolean needSign;
        /**
         * 0 means one attempt; each retry is one more.
         */
        public int retryCount;
        public String tag;
        public HttpResponseHandler responseHandler;
        /**
         * Null means no body is written and no Content-Type set.
         */
        private String body;
        private final Map<String, String> headers = new HashMap<>();

        public HttpRequestBuilder body(String body) {
            this.body = body;
            return this;
        }

        public HttpRequestBuilder headers(Map<String, String> headers) {
            // Adds to the headers already given; a repeated name takes the new value.
            this.headers.putAll(headers);
            return this;
        }
    }
}
