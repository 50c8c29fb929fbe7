/*
 * Builds Retrofit instances that all target Config.CONNECT_URL and parse responses with a Gson
 * carrying GsonTypeAdapterFactory. retrofit() reuses one client created at class load with
 * 60-second timeouts. The three cookie variants each build a fresh client whose cookie jar uses
 * the map held by MyApplication. Only retrofitSaveCookies writes into that map, so the other
 * variants send cookies only after a call through a retrofitSaveCookies instance has received
 * some.
 */
package com.rennovia.dailyflash.http;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.rennovia.dailyflash.MyApplication;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.utils.ShowHintUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    private static Retrofit retrofit;
    /**
     * Shared with the static client below. Its level starts at OkHttp's default, NONE, and becomes
     * BODY only once retrofit() has run, which then affects every request on that client.
     */
    private static HttpLoggingInterceptor httpLoggingInterceptor=
            new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    ShowHintUtils.logI(message);
                }
            });
    /**
     * Must stay below the interceptor field it references, because static initialisers run in
     * textual order.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60,TimeUnit.SECONDS)
            .writeTimeout(60,TimeUnit.SECONDS)
            .addInterceptor(httpLoggingInterceptor)
            .build();


    public static Retrofit retrofit() {
        // Changes the shared interceptor, so the first call turns on full body logging for the
        // static client too.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();

      // A new Retrofit is built on each call, but all of them reuse the static client and its
      // connection pool.
      Retrofit retrofit=new Retrofit.Builder()
                .baseUrl( Config.CONNECT_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create()))//easy json
                .build();
                 return   retrofit; }
    /**
     * context must be the MyApplication instance, or the cast below throws ClassCastException.
     */
    public static Retrofit retrofitCookies(final Context context) {
        HttpLoggingInterceptor httpLoggingInterceptor=
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        ShowHintUtils.logI(message);
                    }
                });
        // The map belongs to MyApplication and outlives this client; every cookie variant reads
        // the same map.
        final HashMap<HttpUrl,List<Cookie>> cookieStore = ((MyApplication)context).getCookieStore();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // No timeouts are set here, so OkHttp's defaults apply instead of the static client's 60
        // seconds.
        OkHttpClient client=new OkHttpClient.Builder()
               .addInterceptor(httpLoggingInterceptor)
               .cookieJar(  new CookieJar() {//cookie
                     // Response cookies are dropped; this client only replays what
                     // retrofitSaveCookies stored.
                     @Override
                     public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                     }
                     @Override
                     public List<Cookie> loadForRequest(HttpUrl url) {
                         // The lookup uses a fixed key, not the request URL, so one cookie list
                         // goes to every host and path. An empty list adds no Cookie header.
                         List<Cookie> cookies = cookieStore.get(HttpUrl.parse("cookie"));
                         return cookies == null ? new ArrayList<Cookie>() : cookies;
                     }
             })
               .build();
        Retrofit retrofit=new Retrofit.Builder()
                .client(client)
                .baseUrl( Config.CONNECT_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create()))//easy json
                .build();
        return   retrofit; }
    /**
     * Builds a client identical to retrofitCookies: cookies are read from the shared map and never
     * saved.
     */
    public static Retrofit retrofitCookiesFile(final Context context) {
        HttpLoggingInterceptor httpLoggingInterceptor=
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        ShowHintUtils.logI(message);
                    }
                });
        final HashMap<HttpUrl,List<Cookie>> cookieStore = ((MyApplication)context).getCookieStore();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client=new OkHttpClient.Builder()
               .addInterceptor(httpLoggingInterceptor)
               .cookieJar(  new CookieJar() {//cookie
                     @Override
                     public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                     }
                     @Override
                     public List<Cookie> loadForRequest(HttpUrl url) {
                         List<Cookie> cookies = cookieStore.get(HttpUrl.parse("cookie"));
                         return cookies == null ? new ArrayList<Cookie>() : cookies;
                     }
             })
               .build();
        Retrofit retrofit=new Retrofit.Builder()
            .client(client)
                .baseUrl( Config.CONNECT_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create()))//easy json
                .build();
        return   retrofit; }
    public static Retrofit retrofitSaveCookies(final Context context) {

        HttpLoggingInterceptor httpLoggingInterceptor=
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        ShowHintUtils.logI(message);
                    }
                });
        final HashMap<HttpUrl,List<Cookie>> cookieStore = ((MyApplication)context).getCookieStore();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
         OkHttpClient client=new OkHttpClient.Builder()
             .addInterceptor(httpLoggingInterceptor)
                .cookieJar(  new CookieJar() {//cookie
                     @Override
                     public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                         ShowHintUtils.logE(url.toString());
                         // put replaces the whole stored list, so each save overwrites the earlier
                         // cookies instead of merging with them.
                         cookieStore.put(HttpUrl.parse("cookie"), cookies);
                     }
                     @Override
                     public List<Cookie> loadForRequest(HttpUrl url) {
                         List<Cookie> cookies = cookieStore.get(HttpUrl.parse("cookie"));
                         return cookies == null ? new ArrayList<Cookie>() : cookies;
                     }
             })
                .build();
        Retrofit retrofit=new Retrofit.Builder()
            .client(client)
                .baseUrl( Config.CONNECT_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create()))//easy json
                .build();
        return   retrofit; }

    /**
     * requestBodyConverter ignores type, so once registered it answers for every parameter, and
     * the converter then treats each value as a File.
     */
    static class FileRequestBodyConverterFactory extends Converter.Factory {
        @Override
        public Converter<File, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return new FileRequestBodyConverter();
        }
    }

    static class FileRequestBodyConverter implements Converter<File, RequestBody> {
        @Override
        public RequestBody convert(File value) throws IOException {
            // A body built from a File reads the file when the request is written, not here, so
            // the file must still exist at send time.
            return RequestBody.create(MediaType.parse("application/otcet-stream"), value);
        }
    }
}
