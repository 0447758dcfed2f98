/*
 * Answers keyword suggestion requests posted on the default EventBus by calling a remote
 * suggestion API through Retrofit, then posts the completed keywords back as a response event. The
 * constructor sets the server address, the JSON mapping and the request locale, and registers the
 * instance so its subscriber method starts receiving requests.
 */
package com.cydedex.istock;

import android.util.Log;

import com.cydedex.androidconnect.apis.SearchSuggestionApi;
import com.cydedex.androidconnect.events.SuggestedKeywordRequestEvent;
import com.cydedex.androidconnect.events.SuggestedKeywordResponseEvent;
import com.cydedex.androidconnect.responses.SearchSuggestionKeywordResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchSuggestionService {
    private Retrofit mRetrofit;
    private EventBus mBus = EventBus.getDefault();

    private String mLocale = "en-US";

    public SearchSuggestionService(){
        // The istock.server system property overrides the base URL, which Retrofit requires to end
        // in a slash.
        String baseURL = System.getProperty("istock.server", "http://as.suggest-service.example/");

        GsonBuilder gsonBuilder = new GsonBuilder();
        // UPPER_CAMEL_CASE maps a Java field such as completedKeywords to the JSON key
        // CompletedKeywords.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The check avoids registering the same instance twice, which EventBus rejects with an
        // exception.
        if(!mBus.isRegistered(this)){
            mBus.register(this);
        }

        String locale = Locale.getDefault().getLanguage();
        // The locale is fixed at construction, so later language changes on the device do not
        // reach requests.
        mLocale = LocalizationUtilities.getLocaleForSearchSuggestions(locale);
    }

    @Subscribe
    public void onSuggestedKeywordRequest(SuggestedKeywordRequestEvent event){
        SearchSuggestionApi suggestionApi = mRetrofit.create(SearchSuggestionApi.class);
        Call<SearchSuggestionKeywordResponse> call = suggestionApi.fetchSearchSuggestedKeywords(mLocale, "creative", event.getText(), true);
        Log.e("keywords", "request");
        // The call runs asynchronously, so the response event is posted later from the callback.
        call.enqueue(new Callback<SearchSuggestionKeywordResponse>() {
            @Override
            public void onResponse(Call<SearchSuggestionKeywordResponse> call, Response<SearchSuggestionKeywordResponse> response) {
                // Unsuccessful responses and transport failures post nothing, so listeners get no
                // event for that request.
                if (!response.isSuccessful()) {
                    Log.d("keywords", "fail");
                    return;
                }
                // Populate keywords list

                ArrayList<Map<String, String>> keywordObjects = response.body().completedKeywords;
                ArrayList<String> keywords = new ArrayList<>();
                for (int i = 0, len = keywordObjects.size(); i < len; i++) {
                    // Only each entry's DisplayText value is kept, in server order, and an entry
                    // without that key adds null.
                    String keyword = keywordObjects.get(i).get("DisplayText");
                    keywords.add(keyword);
                }
                mBus.post(new SuggestedKeywordResponseEvent(keywords));
            }

            public void onFailure(Call<SearchSuggestionKeywordResponse> call, Throwable t) {
            }
        });
    }
}
