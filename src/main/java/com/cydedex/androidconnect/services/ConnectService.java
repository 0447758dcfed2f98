/*
 * Turns request events from the bus into calls on the stock API and posts each answer back as a
 * response event for the same requester. Every handler builds a query or argument list from its
 * event, enqueues the Retrofit call with the API key, and leaves status handling to Answer from
 * BusService, whose onAnswer runs on the main thread and only for 2xx answers. Searches of all
 * three kinds meet in search(), which adds the paging keys; the account calls take a bearer header
 * built from the event's token or the stored one.
 */
package com.cydedex.androidconnect.services;

import android.content.Context;
import android.text.TextUtils;

import com.cydedex.androidconnect.apis.StockApi;
import com.cydedex.androidconnect.events.ADownloadRequestEvent;
import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.DownloadHistoryResponseEvent;
import com.cydedex.androidconnect.events.DownloadImageRequestEvent;
import com.cydedex.androidconnect.events.DownloadUriResponseEvent;
import com.cydedex.androidconnect.events.DownloadVideoRequestEvent;
import com.cydedex.androidconnect.events.HomeCardSearchRequest;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.MoreFromArtistRequestEvent;
import com.cydedex.androidconnect.events.MoreFromArtistResponseEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.events.PurchaseRequestEvent;
import com.cydedex.androidconnect.events.PurchaseResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.MediaAsset;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Answers the app's searches, metadata, products and downloads from the stock API.
 */
public class ConnectService extends BusService {
    /**
     * Sent as the first argument of every API call.
     */
    private final String mApiKey;
    private final StockApi mApi;
    private final Context mContext;

    /**
     * Registers itself on the bus at once, so a second instance on the same bus would answer each
     * request twice.
     */
    public ConnectService(String apiKey, EventBus bus, Retrofit retrofit, Context context) {
        super(bus);
        mApiKey = apiKey;
        mApi = retrofit.create(StockApi.class);
        mContext = context;
        bus.register(this);
    }

    @Subscribe
    public void onSearchRequestEvent(SearchRequestEvent event) {
        Filter filter = event.getFilter();
        // The filter's query map is the base; phrase and artist are added on top only when
        // non-empty.
        HashMap<String, String> query = filter == null ? new HashMap<String, String>() : filter.toQueryMap();
        putText(query, "phrase", event.getPhrase());
        putText(query, "artists", event.getArtist());
        String family = event.getSearchType();
        // The event's own search type wins when it is creative or editorial; any other value falls
        // back to the filter's choice. For example, type "all" with a filter set to "editorial"
        // searches "images/editorial", and with no filter or any other value it searches plain
        // "images".
        if (!"creative".equals(family) && !"editorial".equals(family)) {
            family = filter == null ? null : filter.creativeOrEditorial;
        }
        String route = "creative".equals(family) || "editorial".equals(family) ? "images/" + family : "images";
        search(route, query, event.getPage(), event.getPageSize(), event.getRequester(), event);
    }

    @Subscribe
    public void onVideoSearchRequestEvent(VideoSearchRequestEvent event) {
        HashMap<String, String> query = event.getFilter() == null ? new HashMap<String, String>()
                : event.getFilter().toQueryMap();
        putText(query, "phrase", event.getPhrase());
        search("videos", query, event.getPage(), event.getPageSize(), event.getRequester(), event);
    }

    @Subscribe
    public void onHomeCardSearchRequest(HomeCardSearchRequest event) {
        // The page keys go into a copy, so the map the event hands out is not changed by them.
        search("images", new HashMap<>(event.getQueryMap()), event.getPage(), event.getPageSize(),
                event.getRequester(), event);
    }

    private void search(final String route, HashMap<String, String> query, int page, int pageSize,
                        Object requester, Object request) {
        // Written after the filter's keys, so these page values replace any that the filter map
        // held.
        query.put("page", String.valueOf(page));
        query.put("page_size", String.valueOf(pageSize));
        mApi.search(mApiKey, route, query).enqueue(new Answer<StockApi.Assets>(requester, request) {
            @Override
            void onAnswer(StockApi.Assets body, int code) {
                // The route picks the list: "videos" reads body.videos, and every image route,
                // including "images/creative", reads body.images.
                ArrayList<? extends MediaAsset> assets = route.equals("videos") ? body.videos : body.images;
                mBus.post(new SearchResponseEvent(mRequester, body.resultCount, assets));
            }
        });
    }

    @Subscribe
    public void onMoreFromArtistRequestEvent(final MoreFromArtistRequestEvent event) {
        HashMap<String, String> query = new HashMap<>();
        // Only the artist key, set only when the member name is non-empty, plus paging; no filter
        // applies here.
        putText(query, "artists", event.getMemberName());
        query.put("page", String.valueOf(event.getPage()));
        query.put("page_size", String.valueOf(event.getPageSize()));
        mApi.search(mApiKey, "images", query).enqueue(new Answer<StockApi.Assets>(event.getRequester(), event) {
            @Override
            void onAnswer(StockApi.Assets body, int code) {
                // The member name is echoed so the requester can tell which artist's page arrived.
                mBus.post(new MoreFromArtistResponseEvent(mRequester, event.getMemberName(), body.images));
            }
        });
    }

    @Subscribe
    public void onSimilarRequestEvent(final SimilarRequestEvent event) {
        // The asset id and paging go straight to the API; the response echoes the id next to the
        // result count.
        mApi.similar(mApiKey, event.getAssetId(), event.getPage(), event.getPageSize())
                .enqueue(new Answer<StockApi.Assets>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.Assets body, int code) {
                        mBus.post(new SimilarResponseEvent(mRequester, event.getAssetId(), body.resultCount,
                                body.images));
                    }
                });
    }

    @Subscribe
    public void onMetadataRequestEvent(final MetadataRequestEvent event) {
        // Ids are sent as one comma-joined value, e.g. ["a","b"] becomes "a,b"; the response
        // echoes the asked list next to the found images and the ids the API reported not found.
        mApi.metadata(mApiKey, "images", TextUtils.join(",", event.getAssetIds()))
                .enqueue(new Answer<StockApi.Assets>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.Assets body, int code) {
                        mBus.post(new MetadataImageResponseEvent(mRequester, event.getAssetIds(), body.images,
                                body.imagesNotFound));
                    }
                });
    }

    @Subscribe
    public void onVideoMetadataRequestEvent(VideoMetadataRequestEvent event) {
        // Same call on the videos route; unlike the image case, the response does not carry the
        // asked ids.
        mApi.metadata(mApiKey, "videos", TextUtils.join(",", event.getAssetIds()))
                .enqueue(new Answer<StockApi.Assets>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.Assets body, int code) {
                        mBus.post(new MetadataVideoResponseEvent(mRequester, body.videos, body.videosNotFound));
                    }
                });
    }

    @Subscribe
    public void onProductsRequestEvent(ProductsRequestEvent event) {
        // bearer() takes the event's token if set, else the stored one, and gives null when
        // neither exists.
        mApi.products(mApiKey, bearer(mContext, event.getToken()))
                .enqueue(new Answer<StockApi.Products>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.Products body, int code) {
                        mBus.post(new ProductsResponseEvent(mRequester, body.products));
                    }
                });
    }

    @Subscribe
    public void onDownloadImageRequestEvent(DownloadImageRequestEvent event) {
        // Image and video downloads differ only in the call's arguments; download() enqueues
        // either and posts the same response type.
        download(event, mApi.downloadImage(mApiKey, bearer(mContext, event.getToken()), event.getAssetId(),
                event.getFileType(), event.getHeight(), event.mProductCode, event.getProjectCode(),
                event.getDownloadNotes()));
    }

    @Subscribe
    public void onDownloadVideoRequestEvent(DownloadVideoRequestEvent event) {
        download(event, mApi.downloadVideo(mApiKey, bearer(mContext, event.getToken()), event.getAssetId(),
                event.getSize(), event.mProductCode));
    }

    private void download(final ADownloadRequestEvent event, Call<StockApi.DownloadUri> call) {
        call.enqueue(new Answer<StockApi.DownloadUri>(event.getRequester(), event) {
            @Override
            void onAnswer(StockApi.DownloadUri body, int code) {
                // The asset id and file type come from the request event, since the answer body
                // supplies only the uri.
                mBus.post(new DownloadUriResponseEvent(mRequester, body.uri, event.getAssetId(), event.getFileType()));
            }
        });
    }

    @Subscribe
    public void onDownloadHistoryRequestEvent(DownloadHistoryRequestEvent event) {
        // Paged like the searches and narrowed by the event's product type.
        mApi.downloads(mApiKey, bearer(mContext, event.getToken()), event.getPage(), event.getPageSize(),
                event.getProductType()).enqueue(new Answer<StockApi.Downloads>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.Downloads body, int code) {
                        mBus.post(new DownloadHistoryResponseEvent(mRequester, body.resultCount, body.downloads));
                    }
                });
    }

    @Subscribe
    public void onPurchaseRequestEvent(PurchaseRequestEvent event) {
        mApi.purchases(mApiKey, bearer(mContext, event.getToken()), event.getPage(), event.getPageSize())
                .enqueue(new Answer<StockApi.Purchases>(event.getRequester(), event) {
                    @Override
                    void onAnswer(StockApi.Purchases body, int code) {
                        // The response carries no requester, so subscribers cannot tell whose
                        // request it answers; a failure event still names the requester.
                        mBus.post(new PurchaseResponseEvent(body.previousPurchases));
                    }
                });
    }

    /**
     * TextUtils.isEmpty is true for null and "", so neither adds a key, and the map keeps whatever
     * the filter put there.
     */
    private static void putText(HashMap<String, String> query, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            query.put(key, value);
        }
    }
}
