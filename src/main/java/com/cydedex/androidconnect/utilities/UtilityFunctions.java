package com.cydedex.androidconnect.utilities;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the app and the models.
 */
public class UtilityFunctions {
    /** Name of the private SharedPreferences file the search screens keep their history in. */
    public static String sGettyPrivateStorageBase = "androidconnect.private.storage";

    /** The most assets handed to the detail pager in one Intent (its metadata windows are as big). */
    private static final int ADP_BATCH = 16;

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A short Toast of the message; the caller shows it. */
    public static Toast toaster(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * The assets around position (at most 16, position in the middle where the list allows) for
     * the detail pager's Intent, which must stay small; empty for a null list.
     */
    public static ArrayList<MediaAsset> batchForAdp(ArrayList<? extends MediaAsset> assets, int position) {
        ArrayList<MediaAsset> batch = new ArrayList<>();
        if (assets == null) return batch;
        int start = Math.max(0, Math.min(position - ADP_BATCH / 2, assets.size() - ADP_BATCH));
        int end = Math.min(assets.size(), start + ADP_BATCH);
        batch.addAll(assets.subList(start, end));
        return batch;
    }

    /** The ids of the assets, in order; null for a null list. */
    public static ArrayList<String> getIds(ArrayList<PreviouslyViewedAsset> assets) {
        if (assets == null) return null;
        ArrayList<String> ids = new ArrayList<>();
        for (PreviouslyViewedAsset asset : assets) {
            ids.add(asset.getId());
        }
        return ids;
    }

    /**
     * An API date ("2026-12-18T10:00:00Z") in the device's date format; the text as it is when it
     * is not such a date.
     */
    public static String formatIsoDate(Context context, String isoDate) {
        if (isoDate == null) return null;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return DateFormat.getDateFormat(context).format(iso.parse(isoDate));
        } catch (ParseException e) {
            return isoDate;
        }
    }
}
