/*
 * Provides one shared Retrofit Service for the app's API. A lazily loaded holder creates the
 * single HttpMethods, whose constructor calls getService. That builds an OkHttp client that tags
 * each request with a TG header, retries on connection failure, routes traffic through Stetho and
 * applies fixed timeouts, then binds Service to BASE_URL.
 */
package togo.zpj.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethods {
    /**
     * When the system property togo.api is set (e.g. "http://127.0.0.1:8080/"), every API host the
     * app names is sent there instead.
     */
    public final static String BASE_URL = apiUrl("https://api.vendor.example/");

    public static String apiUrl(String url) {
        String host = System.getProperty("togo.api");
        return host == null ? url : url.replaceFirst("^https?://[^/]+/", host);
    }

    private static final int DEFAULT_TIMEOUT = 14;
    private Retrofit retrofit;
    private Service service;

    private HttpMethods() {
        //手动创建一个OkHttpClient并设置超时时间
        getService();
    }

    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call builds a new client and a new Retrofit and overwrites both fields.
     */
    public Service getService() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request tagged = request.newBuilder().addHeader("TG", "android/2.4.1/zuopinjia").build();
                return chain.proceed(tagged);
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(new StethoInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(Service.class);
        return service;
    }


    /**
     * The JVM initializes this holder once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

}
