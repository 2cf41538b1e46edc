/*
 * Builds a Retrofit client for the mobile backend. The base URL goes through
 * AppSingleton.serverUrl, so the gkdairy.server property can swap its host. Bodies are converted
 * by Gson, and callbacks are posted to the main looper, so they may touch views. Each call builds
 * a new client.
 */
package cyveDex.in.gkdairy.Retrofit;

import android.os.Handler;
import android.os.Looper;

import cyveDex.in.gkdairy.Volley.AppSingleton;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the backend, with Gson bodies and callbacks on the main thread.
 */
public class APIClient {
    private static final String BASE_URL = "https://backend.example/demo/app/mobile/";

    public static Retrofit getClient() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(AppSingleton.serverUrl(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
    }
}
