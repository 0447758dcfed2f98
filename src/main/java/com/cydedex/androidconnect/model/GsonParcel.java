package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Parcels a model as its plain-Gson JSON (one string). The Gson is kept here, not in a model
 * class, because the main Gson (de)serializes the models' static fields. It writes a model's
 * CREATOR by its declared type Creator<X>, as {}; each creator stays an anonymous class, as the
 * models' own creators were, so its captured type is never written.
 */
final class GsonParcel {
    static final Gson GSON = new Gson();

    private GsonParcel() {
    }

    /** A CREATOR reading back the JSON that writeToParcel wrote with GSON. */
    static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return GSON.fromJson(in.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
