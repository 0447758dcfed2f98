/*
 * Retrofit description of the stock service: searches, similar images and metadata, the user's
 * products, downloads, purchases and boards, plus fetching files. Each method only builds a Call,
 * and the request is sent when the caller executes or enqueues it. JSON answers are parsed into
 * the nested holder classes. A download POST answers with a DownloadUri rather than the file
 * itself, and file() reads any such absolute address as a stream.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.androidconnect.model.DownloadHistoryItem;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.androidconnect.model.VideoAsset;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The stock API (base URL ".../v3/"), and the streaming of the files it hands out. Every call
 * sends the Api-Key; a call for a user sends "Bearer <token>" as Authorization (none when null).
 */
public interface StockApi {
    /** route: "images", "images/creative", "images/editorial" or "videos". */
    @GET("search/{route}")
    Call<Assets> search(@Header("Api-Key") String apiKey, @Path(value = "route", encoded = true) String route,
                        @QueryMap Map<String, String> query);

    /** kind: "images" or "videos"; ids comma-separated. */
    @GET("{kind}")
    Call<Assets> metadata(@Header("Api-Key") String apiKey, @Path("kind") String kind, @Query("ids") String ids);

    /**
     * Retrofit writes page and page_size as query text, so page 2 with size 30 asks for
     * images/<id>/similar?page=2&page_size=30.
     */
    @GET("images/{id}/similar")
    Call<Assets> similar(@Header("Api-Key") String apiKey, @Path("id") String id, @Query("page") int page,
                         @Query("page_size") int pageSize);

    /**
     * Lists the products available to the user that auth names; the answer fills
     * Products.products.
     */
    @GET("products")
    Call<Products> products(@Header("Api-Key") String apiKey, @Header("Authorization") String auth);

    /**
     * The fixed auto_download=false stays in the URL and the named query values are appended after
     * it; Retrofit leaves out any of file_type, height, product_type, project_code or
     * download_notes passed as null.
     */
    @POST("downloads/images/{id}?auto_download=false")
    Call<DownloadUri> downloadImage(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                                    @Path("id") String id, @Query("file_type") String fileType,
                                    @Query("height") String height, @Query("product_type") String productType,
                                    @Query("project_code") String projectCode,
                                    @Query("download_notes") String downloadNotes);

    /**
     * Same shape as downloadImage: the answer is a DownloadUri, size picks the video file and
     * product_type names the product paying for it.
     */
    @POST("downloads/videos/{id}?auto_download=false")
    Call<DownloadUri> downloadVideo(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                                    @Path("id") String id, @Query("size") String size,
                                    @Query("product_type") String productType);

    /**
     * One page of download history; a null productType sends no product_type parameter, so no
     * filter is applied.
     */
    @GET("downloads")
    Call<Downloads> downloads(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                              @Query("page") int page, @Query("page_size") int pageSize,
                              @Query("product_type") String productType);

    /**
     * One page of earlier purchases, parsed into Purchases.previousPurchases.
     */
    @GET("purchases")
    Call<Purchases> purchases(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                              @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Boards are paged by page number alone; no page size is sent.
     */
    @GET("boards")
    Call<Boards> boards(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                        @Query("page") int page);

    /**
     * Sends the name and description as the body; the answer is read back into a BoardFields whose
     * id holds the new board's id.
     */
    @POST("boards")
    Call<BoardFields> createBoard(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                                  @Body BoardFields board);

    /**
     * Call<Void> parses no body, so the outcome is read from the response status alone.
     */
    @PUT("boards/{id}")
    Call<Void> updateBoard(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                           @Path("id") String id, @Body BoardFields board);

    /**
     * Removes the whole board; as with the other Void calls, only the status tells the outcome.
     */
    @DELETE("boards/{id}")
    Call<Void> deleteBoard(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                           @Path("id") String id);

    /**
     * Lists the assets of one board into BoardDetail.assets.
     */
    @GET("boards/{id}")
    Call<BoardDetail> board(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                            @Path("id") String id);

    /**
     * PUT with no body: the asset is named only by the path boards/<id>/assets/<assetId>.
     */
    @PUT("boards/{id}/assets/{assetId}")
    Call<Void> addToBoard(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                          @Path("id") String id, @Path("assetId") String assetId);

    /**
     * The DELETE counterpart of addToBoard, with the same path shape.
     */
    @DELETE("boards/{id}/assets/{assetId}")
    Call<Void> removeFromBoard(@Header("Api-Key") String apiKey, @Header("Authorization") String auth,
                               @Path("id") String id, @Path("assetId") String assetId);

    /** Any absolute URI, read as it arrives. */
    @Streaming
    @GET
    Call<ResponseBody> file(@Url String uri);

    /** A search, similar-images or metadata answer. */
    class Assets {
        public int resultCount;
        /**
         * Each list starts empty rather than null, so a holder whose list was never filled still
         * iterates without a null check.
         */
        public ArrayList<ImageAsset> images = new ArrayList<>();
        public ArrayList<VideoAsset> videos = new ArrayList<>();
        /**
         * Requested ids the service could not match, kept apart from the found assets.
         */
        public ArrayList<String> imagesNotFound = new ArrayList<>();
        public ArrayList<String> videosNotFound = new ArrayList<>();
    }

    class Products {
        public ArrayList<Product> products = new ArrayList<>();
    }

    class DownloadUri {
        /**
         * Absolute address of the file, the kind of value file() takes.
         */
        public String uri;
    }

    class Downloads {
        public int resultCount;
        public ArrayList<DownloadHistoryItem> downloads = new ArrayList<>();
    }

    class Purchases {
        public ArrayList<PurchaseItem> previousPurchases = new ArrayList<>();
    }

    class Boards {
        /**
         * Total number of boards, which can exceed the size of this page's list.
         */
        public int boardCount;
        public ArrayList<Board> boards = new ArrayList<>();
    }

    class BoardDetail {
        public ArrayList<BoardAsset> assets = new ArrayList<>();
    }

    /** A board's name and description as sent; the creation answer carries the new id. */
    class BoardFields {
        /**
         * Left null by the constructor.
         */
        public String id;
        public String name;
        public String description;

        /**
         * Builds the fields to send; id stays null until an answer fills it.
         */
        public BoardFields(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }
}
