/*
 * Read-only accessors for a board's counts, id, name, thumbnail and update date.
 */
package com.cydedex.istock.interfaces;

public interface BoardCardItem {

    int getAssetCount();
    String getId();
    String getLastUpdatedDate();
    String getName();
    String getThumb();
    int getCommentCount();
}
