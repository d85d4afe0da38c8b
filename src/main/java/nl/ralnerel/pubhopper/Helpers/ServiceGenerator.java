package nl.ralnerel.pubhopper.Helpers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The builder and the single Retrofit instance are static, so all services without credentials
 * share one client; a service with credentials gets a client of its own that adds them.
 */
public class ServiceGenerator {
    private static final String BASE_URL = System.getProperty("pubhopper.api", "https://app.example/api/");
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    /**
     * Dates are both parsed and written with this pattern.
     */
    private static Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson));

    private static Retrofit retrofit = null;

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null);
    }

    public static <S> S createService(
            Class<S> serviceClass, String username, String password) {
        // A basic auth header is added only when both username and password are non-empty;
        // otherwise the call goes on without one.
        if (!TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)) {
            String authToken = Credentials.basic(username, password);
            return createService(serviceClass, authToken);
        }
        return createService(serviceClass, null);
    }

    public static <S> S createService(
            Class<S> serviceClass, String authToken) {
        OkHttpClient.Builder client = httpClient;
        if (!TextUtils.isEmpty(authToken)) {
            AuthenticationInterceptor interceptor =
                    new AuthenticationInterceptor(authToken);

            // A copy of the shared builder, so the credentials reach this service's calls only.
            client = httpClient.build().newBuilder();
            if (!client.interceptors().contains(interceptor)) {
                client.addInterceptor(interceptor);
            }
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        if (Config.logging) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        if (!client.interceptors().contains(loggingInterceptor)) {
            client.addInterceptor(loggingInterceptor);
        }

        // Connect and read each time out after 30 seconds.
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(30, TimeUnit.SECONDS);

        // A service with credentials is built on its own client.
        if (client != httpClient) {
            return builder.client(client.build()).build().create(serviceClass);
        }

        // Only the first call without credentials builds the shared client. Interceptors or
        // timeouts added to httpClient by later calls do not reach the cached instance.
        if(retrofit == null){
            retrofit = builder.client(httpClient.build()).build();
        }

        return retrofit.create(serviceClass);
    }
}
