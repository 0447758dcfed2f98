/*
 * Detail-screen presenter for a board's assets, which can mix images and videos. It keeps a type
 * for each id and splits each metadata window into separate image and video requests. A board
 * shows a fixed list, so paging is turned off.
 */
package com.cydedex.istock.presenters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.model.AAsset;
import com.cydedex.istock.interfaces.IAdpActivityView;

import java.util.ArrayList;
import java.util.List;

public class BoardAdpPresenter extends AdpPresenter {

    /**
     * Asset type for each id, parallel to mAssetIds: index i gives the type of the id at index i,
     * and it has to be at least as long as mAssetIds for the subList calls below.
     */
    ArrayList<String> mAssetTypes;

    public BoardAdpPresenter(IAdpActivityView view, @Nullable ArrayList<AAsset> assets,
                        @NonNull ArrayList<String> assetIds, @NonNull ArrayList<String> assetTypes,
                        int assetPosition, int totalCount,
                        @Nullable AShowableInAdpRequestEvent requestEvent) {
        // The type is fixed to "board" and no request event reaches the parent, so the parent
        // never has a search to repost.
        super(view, assets, assetIds, "board", assetPosition, totalCount, null);
        mAssetTypes = assetTypes;
    }


    /**
     * Sorts the asset ids by type and sends them to the correct request event (image or video).
     *
     * @param start Starting index of ids to send
     * @param end   Ending index of ids to send
     */
    @Override
    protected void requestMetadataForAssetIds(int start, int end) {
        List<String> assetIds = mAssetIds.subList(start, end);
        List<String> assetTypes = mAssetTypes.subList(start, end);

        ArrayList<String> imageIds = new ArrayList<>();
        ArrayList<String> videoIds = new ArrayList<>();

        // A null type counts as an image. With ids [a, b, c] and types [image, video, null], a and
        // c go out as image metadata and b as video metadata.
        for (int i = 0 ; i < assetTypes.size() ; i++){
            String assetType = assetTypes.get(i);
            if (assetType != null) {
                if (assetType.equals("video")){
                    videoIds.add(assetIds.get(i));
                } else {
                    imageIds.add(assetIds.get(i));
                }
            } else {
                imageIds.add(assetIds.get(i));
            }
        }

        // Each event is posted only when it has ids, so a window holding only videos sends no
        // image request.
        if (!imageIds.isEmpty()){
            mBus.post(new MetadataRequestEvent(imageIds, this));
        }
        if (!videoIds.isEmpty()){
            mBus.post(new VideoMetadataRequestEvent(videoIds, this));
        }
    }

    @Override
    protected void loadMoreAssets() {
        //Board assets cannot load more
    }

    /**
     * Reports true, but loadMoreAssets above does nothing, so no further page is ever requested.
     */
    @Override
    public boolean hasRequestForMoreAssets() {
        return true;
    }

}
