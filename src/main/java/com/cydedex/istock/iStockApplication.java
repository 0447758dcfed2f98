/*
 * Builds the app's networking and service objects once per process, then initialises image loading
 * and Amplify feedback prompts and logs a launch event. The main API, trending and cache Retrofit
 * clients share one Gson, while the home-cards client uses a second Gson without a naming policy.
 * The services share the default EventBus, which activities also register on. When the system
 * property istock.server is set, every base URL is derived from it instead of the built-in hosts.
 */
package com.cydedex.istock;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.cydedex.androidconnect.services.AssetDownloadService;
import com.cydedex.androidconnect.services.BoardService;
import com.cydedex.androidconnect.services.ConnectService;
import com.cydedex.androidconnect.services.FirebaseNotificationService;
import com.cydedex.androidconnect.services.HomeCardsService;
import com.cydedex.androidconnect.services.TrendingService;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.github.stkent.amplify.tracking.Amplify;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class iStockApplication extends Application {
    public FirebaseNotificationService mFirebaseNotificationService;
    /**
     * This is the same default instance that AAuthRequiredActivity registers on, so the services
     * handed this bus and those activities share one bus.
     */
    private EventBus mBus = EventBus.getDefault();
    private static final String apiBaseUrl = "https://api.stockphotos.example:443/v3/";
    private static final String trendingBaseUrl = "https://s3-us-west-2.amazonaws.com/mobile-apps-api/recommendations/ios/";
    private static final String awsCacheBaseUrl = "https://s3-us-west-2.amazonaws.com/mobile-apps-api/";
    private static final String iStockFirebaseBaseUrl = "https://firebasestorage.googleapis.com/";

    private Retrofit mRetrofit;
    private Retrofit mTrendingRetrofit;
    private Retrofit mAwsRetrofit;
    private Retrofit mOlympicsRetrofit;
    /**
     * The services live in fields of the Application object, so they stay reachable for the whole
     * process.
     */
    private AssetDownloadService mAssetDownloadService;
    private ConnectService mConnectService;
    private BoardService mBoardService;
    private HomeCardsService mHomeCardsService;

    private TrendingService mTrendingService;
    private SearchSuggestionService mSuggestionService;

    private static final String apiKey = "YOUR_API_KEY";


    @Override
    public void onCreate() {
        super.onCreate();

        //Create the content providers /services here
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Underscore naming maps a field such as boardId to the JSON key board_id. Passing only
        // TRANSIENT replaces Gson's default exclusion of both transient and static fields, so
        // static fields are included.
        Gson gson = gsonBuilder
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setLenient()
                .serializeNulls()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();

        // The system property istock.server, when set, points every server at that base URL.
        String server = System.getProperty("istock.server");

        // Raise the connect and read timeouts on the HTTP client
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();


        // Only this client gets the 30-second connect and read timeouts, and the other clients use
        // Retrofit's default client. The override needs a trailing slash: a value ending in :8080/
        // yields :8080/v3/, while one without the slash would join v3/ straight onto the host.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(server == null ? apiBaseUrl : server + "v3/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mTrendingRetrofit = new Retrofit.Builder()
                .baseUrl(server == null ? trendingBaseUrl : server + "recommendations/ios/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The override is used unchanged here, so it must end with a slash, or Retrofit's build
        // throws IllegalArgumentException.
        mAwsRetrofit = new Retrofit.Builder()
                .baseUrl(server == null ? awsCacheBaseUrl : server)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mAssetDownloadService = new AssetDownloadService(mBus, mRetrofit, getApplicationContext());
        mConnectService = new ConnectService(apiKey, mBus, mRetrofit, getApplicationContext());
        // The connect and board services both receive the api key and share the main client.
        mBoardService = new BoardService(apiKey, mBus, mRetrofit, this);

        /* Trending specific inits */
        mTrendingService = new TrendingService(mBus, mTrendingRetrofit);

        /* Suggestions specific inits */
        mSuggestionService = new SearchSuggestionService();

        /* Notifications init */
        mFirebaseNotificationService =  new FirebaseNotificationService();

        /* Home Card Content */
        // This Gson has no naming policy, so home card JSON keys must match Java field names
        // exactly, unlike the main API Gson.
        Gson homeCardsGson = new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();
        // This Retrofit is built inline and is not stored in a field here. The same trailing-slash
        // rule applies to the override.
        mHomeCardsService = new HomeCardsService(EventBus.getDefault(), new Retrofit.Builder()
                        .baseUrl(server == null ? iStockFirebaseBaseUrl : server)
                        .addConverterFactory(GsonConverterFactory.create(homeCardsGson))
                        .build()
        );

        /* Attach Fresco for custom downloads */
        Fresco.initialize(this);

        /* Init Amplify with Default rules */
        Amplify.initSharedInstance(this)
                .setFeedbackEmailAddress("support@stockphotos.example")
                .applyAllDefaultRules();

        /* Log remotely that the app has launched */
        RemoteLogger.logSingleStringEvent(this, "APPLICATION_LAUNCHED", "APPLICATION_LAUNCHED");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Relies on Fresco.initialize having run in onCreate, and clears Fresco's image caches
        // when the system is short of memory.
        Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public void onTerminate() {
        // Only delegates, since Android does not call onTerminate on production devices.
        super.onTerminate();
    }
}
