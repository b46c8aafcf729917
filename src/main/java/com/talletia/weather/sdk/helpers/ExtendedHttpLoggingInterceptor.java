/*
 * OkHttp interceptor that writes request and response details to every registered Logger, in the
 * order they were added, at the detail chosen by the current Level. intercept reads the level once
 * and logs the request line, plus headers and body at the header levels. It then proceeds down the
 * chain and times the call. Last it logs the status line, a filtered set of response headers and,
 * at body levels, the response body, read from a buffered copy so the caller still receives it.
 */
package com.talletia.weather.sdk.helpers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * An OkHttp interceptor which logs request and response information. Can be applied as an
 * {@linkplain OkHttpClient#interceptors()}, or a
 * {@linkplain OkHttpClient#networkInterceptors()}.
 *
 * <p>The format of the logs created by this class should not be considered stable and may
 * change slightly between releases. If you need a stable logging format, use your own interceptor.
 */
public class ExtendedHttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Logger {
        /**
         * Default sink discards every message; the public constructor installs it, so output
         * appears only after addLogger adds a real one.
         */
        Logger DEFAULT = message -> {};

        void log(String message);
    }

    private final List<Logger> loggers = new ArrayList<>();

    /**
     * Volatile so a level changed on one thread is seen by the next intercept call on another;
     * NONE makes the interceptor pass requests straight through.
     */
    private volatile Level level = Level.NONE;

    /** Change the level at which this interceptor logs. */
    public ExtendedHttpLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    public ExtendedHttpLoggingInterceptor addLogger(Logger logger) {
        loggers.add(logger);
        return this;
    }

    public ExtendedHttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    private ExtendedHttpLoggingInterceptor(Logger logger) {
        addLogger(logger);
    }

    public enum Level {
        /** No logs. */
        NONE,
        /** Logs request and response lines. */
        BASIC,
        /** Logs request and response lines and their headers. */
        HEADERS,
        /** Logs request and response lines and the response body. */
        BODY,
        /** Logs request and response lines, their headers and their bodies. */
        BODY_WITH_HEADERS
    }

    private void log(String message) {
        for (Logger logger : loggers) {
            logger.log(message);
        }
    }

    @Override public Response intercept(Chain chain) throws IOException {
        if (chain == null) {
            throw new NullPointerException("chain is marked non-null but is null");
        }

        // Copied into a local so one request is logged under a single level even if setLevel runs
        // meanwhile.
        Level level = this.level;
        Request request = chain.request();

        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        // BODY and BODY_WITH_HEADERS enable body output, HEADERS and BODY_WITH_HEADERS enable
        // header output; BASIC enables neither.
        boolean logBody = level == Level.BODY || level == Level.BODY_WITH_HEADERS;

        boolean logHeaders = level == Level.BODY_WITH_HEADERS || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // Application interceptors have no connection, so there the protocol shown in the start
        // line defaults to HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        // Without header logging the start line carries the body size instead, e.g. a 42-byte POST
        // body appends " (42-byte body)"; contentLength may be -1 when the size is unknown.
        if (!logHeaders && hasRequestBody)
        {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }

        log(requestStartMessage);
        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. Force
                // them to be included (when available) so their values are known.
                if (requestBody.contentType() != null) {
                    log("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    log("Content-Length: " + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    log(name + ": " + toSafeString(headers.value(i)));
                }
            }

            // The request body is logged only inside this header branch, so of the levels only
            // BODY_WITH_HEADERS prints it; BODY alone goes straight on to the response.
            if (!logBody || !hasRequestBody) {
                log("--> END " + request.method());
            } else if (bodyEncoded(request.headers())) {
                log("--> END " + request.method() + " (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                String url = request.url().toString();
                // A trailing slash is dropped so the endsWith checks match URLs written either
                // way.
                url = url.replaceFirst("/$", "");

                // To prevent the password from being output in clear text
                if (url.endsWith("token") || url.endsWith("users/with-email") || url.endsWith("users/credentials")) {
                    // The regex keeps the key and blanks its value: {"password":"abc"} becomes
                    // {"password":"*****"}.
                    String logContent = buffer.readString(charset).replaceAll("password\":\"([^\"]*)", "password\":\"*****");
                    log(logContent);
                } else {
                    log(buffer.readString(charset));
                }

                log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            }
        }

        // Timing starts just before proceed, so it covers the rest of the chain and the network
        // exchange, not the request logging above.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // A missing body counts as zero length; a -1 from contentLength prints as unknown-length.
        long contentLength = responseBody == null ? 0 : responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        log("<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms"
                + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                // Only Date, Content-Type and names starting with lowercase "x-" are logged, and
                // these comparisons are case-sensitive.
                if(headers.name(i).equals("Date") || headers.name(i).equals("Content-Type") || headers.name(i).startsWith("x-")) log(headers.name(i) + ": " + headers.value(i));
            }
        }

        // A declared length of zero ends here; -1 (unknown) still goes on to read the body.
        if (!logBody || responseBody.contentLength() == 0) {
            log("<-- END HTTP");
        } else if (bodyEncoded(response.headers())) {
            log("<-- END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // The body stays in the source's buffer and is read through a clone, so the caller
            // still receives all of it.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    log("Couldn't decode the response body; charset is likely malformed.");
                    log("<-- END HTTP");
                    return response;
                }
            }

            if (contentLength != 0) {
                log(buffer.clone().readString(charset));
            }

            // buffer.size() is the real byte count after full buffering, which can differ from a
            // declared -1.
            log("<-- END HTTP (" + buffer.size() + "-byte body)");
        }

        return response;
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    public static String toSafeString(String input) {
        // Turns a null header value into an empty string so the line prints "Name: " rather than
        // "Name: null".
        return input == null ? "" : input;
    }
}
