/*
 * Stores previously viewed assets in a SQLite file, using Cupboard to map PreviouslyViewedAsset
 * objects to a table. The static registration must run before onCreate or onUpgrade so Cupboard
 * knows which table to create or upgrade. Adding an asset replaces any row with the same id, and
 * reading returns every stored row as a list.
 */
package com.cydedex.istock;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;

import java.util.ArrayList;

import nl.qbusict.cupboard.QueryResultIterable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class PreviouslyUserAssetDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "previousassets.db";
    private static final int DATABASE_VERSION = 1;

    static {
        cupboard().register(PreviouslyViewedAsset.class);
    }

    public PreviouslyUserAssetDatabaseHelper(Context context) {
        // The database file is placed in the app-specific external files directory instead of the
        // default databases folder.
        super(context, context.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }

    public void addAsset(PreviouslyViewedAsset prev){
        try {
            // Deleting by mId first means that storing the same asset twice leaves one row, not
            // two; any exception from either step is printed and swallowed, so the caller never
            // sees a failure.
            cupboard().withDatabase(getWritableDatabase()).delete(PreviouslyViewedAsset.class, "mId = ?", prev.getId());
            cupboard().withDatabase(getWritableDatabase()).put(prev);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void removeAsset(PreviouslyViewedAsset prev){
        cupboard().withDatabase(getWritableDatabase()).delete(PreviouslyViewedAsset.class, "mId = ?", prev.getId());
    }

    public void clearAllAssets(){
        cupboard().withDatabase(getWritableDatabase()).delete(PreviouslyViewedAsset.class);
    }
    public ArrayList<PreviouslyViewedAsset> getAssets() {
        final ArrayList<PreviouslyViewedAsset> arr = new ArrayList<>();
        // The cursor is closed in finally even if iteration throws, and an empty table yields an
        // empty list.
        final Cursor assets = cupboard().withDatabase(getReadableDatabase()).query(PreviouslyViewedAsset.class).getCursor();
        try {
            QueryResultIterable<PreviouslyViewedAsset> itr = cupboard().withCursor(assets).iterate(PreviouslyViewedAsset.class);
            for (PreviouslyViewedAsset asset : itr) {
                arr.add(asset);
            }
        } finally {
            assets.close();
        }
        return arr;
    }
}
