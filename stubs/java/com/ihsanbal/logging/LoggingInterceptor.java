// Stand-in for LoggingInterceptor (com.github.ihsanbal:LoggingInterceptor), which no Maven
// registry serves. Own code written from the app's calls: adds the given headers to every request
// and, when loggable, logs the request line and the response status line (Level.BASIC).
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        Headers headers = builder.headers.build();
        for (int i = 0; i < headers.size(); i++) {
            requestBuilder.addHeader(headers.name(i), headers.value(i));
        }
        Request request = requestBuilder.build();
        if (builder.loggable) {
            Log.println(builder.priority, builder.requestTag, request.method() + " " + request.url());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (builder.loggable) {
            long ms = (System.nanoTime() - start) / 1000000;
            Log.println(builder.priority, builder.responseTag,
                    response.code() + " " + response.message() + " " + request.url() + " (" + ms + " ms)");
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private int priority = Log.DEBUG;
        private String requestTag = "Request";
        private String responseTag = "Response";
        private final Headers.Builder headers = new Headers.Builder();

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /** BASIC, the only level, is what gets logged. */
        public Builder setLevel(Level level) {
            // The level argument is ignored here, unlike the library, where the chosen Level
            // decides how much of each exchange is logged, such as headers and bodies as well as
            // the request and status lines.
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
