/*
 * Builds the shared MainCalls client on first use and returns the same instance afterwards. The
 * base URL comes from the api.base.url system property, with a built-in default when that property
 * is unset. Requests pass through an OkHttp client with a logging interceptor and long timeouts,
 * and replies are parsed by a lenient Gson.
 */
package com.cyrilio.tnawalZba2Eh.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {
    public static final String BASE_URL = System.getProperty("api.base.url", "https://shop-backend.example/api/v7/");

    private static MainCalls mainCalls;

    public static MainCalls getMainCalls() {
        // Built once. Every later call reuses the same interface implementation and its OkHttp
        // connection pool.
        if (mainCalls == null) {
            LoggingInterceptor loggingInterceptor =
                    new LoggingInterceptor.Builder()
                            .loggable(false) // Set this to false for release builds.
                            .setLevel(Level.BASIC)
                            .log(4)
                            .request("Request")
                            .response("Response")
                            .addHeader("version", "4")
                            .build();
            // Each timeout is 1000 seconds, about 16.7 minutes, and applies separately to
            // connecting, reading and writing.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1000, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(1000, TimeUnit.SECONDS)
                    .writeTimeout(1000, TimeUnit.SECONDS)
                    .build();
            // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted
            // names or single-quoted strings.
            Gson gson = new GsonBuilder().setLenient().create();
            // The RxJava2 adapter lets interface methods return Rx types. Plain Call return types
            // still work through Retrofit's built-in adapter.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            mainCalls = retrofit.create(MainCalls.class);
        }
        return mainCalls;
    }
}
