/*
 * Answer to a download history request: the requester, the total number of downloads and the items
 * of the returned page.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.DownloadHistoryItem;

import java.util.ArrayList;

public class DownloadHistoryResponseEvent {
    public Object mRequester;
    /**
     * The count as given to the constructor, kept apart from the page list and never computed from
     * its size.
     */
    private final int mTotalDownloadsCount;
    private final ArrayList<DownloadHistoryItem> mDownloadHistory;

    public DownloadHistoryResponseEvent(Object requester, int totalDownloadsCount,
                                        ArrayList<DownloadHistoryItem> downloadHistory) {
        mRequester = requester;
        mTotalDownloadsCount = totalDownloadsCount;
        mDownloadHistory = downloadHistory;
    }

    public int getTotalDownloadsCount() {
        return mTotalDownloadsCount;
    }

    public ArrayList<DownloadHistoryItem> getDownloadHistory() {
        return mDownloadHistory;
    }
}
