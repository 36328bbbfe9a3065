package remote;

import app.api.ClubApi;
import constant.AppConstants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit service of the club API on the base URL of {@link AppConstants#baseUrl()}.
 */
public final class ApiClient {

    private static ClubApi service;
    private static String serviceUrl;

    private ApiClient() {
    }

    /** The service for the current base URL; a changed URL gets a new service. */
    public static synchronized ClubApi getService() {
        String url = AppConstants.baseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ClubApi.class);
            serviceUrl = url;
        }
        return service;
    }
}
