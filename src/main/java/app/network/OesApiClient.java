/*
 * Builds a Retrofit instance for the registry base URL, with Gson conversion and an RxJava call
 * adapter so that service methods can return Observables. Each createClient call builds a new
 * OkHttp client and a new Retrofit, stores the Retrofit in the static client field and returns it.
 */
package app.network;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class OesApiClient {

    public static Retrofit client = null;
    public static Retrofit createClient () {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging);
        builder.addInterceptor(httpLogging);
        OkHttpClient httpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Relative paths such as Device resolve against this base, which must keep its trailing
        // slash for Retrofit to accept it.
        retrofitBuilder.baseUrl("https://registry.example/Prod/api/");
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new Gson()));
        retrofitBuilder.client(httpClient);
        client = retrofitBuilder.build();
        return client;
    }
}
