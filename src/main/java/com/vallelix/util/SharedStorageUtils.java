package com.vallelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * Small settings kept in the app's SharedPreferences. Written in Java so that Kotlin callers can
 * read each getter both as getX() and as a property.
 */
@Singleton
public class SharedStorageUtils {

    private static final String PREFERENCES_NAME = "vallelix_shared_storage";
    private static final String NETWORK_EID_KEY = "network_eid";

    private final SharedPreferences preferences;

    @Inject
    public SharedStorageUtils(@ApplicationContext Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The eid of the active network, or null before one is chosen. */
    @Nullable
    public String getNetworkEid() {
        return preferences.getString(NETWORK_EID_KEY, null);
    }

    public void setNetworkEid(@Nullable String networkEid) {
        preferences.edit().putString(NETWORK_EID_KEY, networkEid).apply();
    }
}
