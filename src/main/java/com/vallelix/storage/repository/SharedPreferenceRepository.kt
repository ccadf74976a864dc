package com.vallelix.storage.repository

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's settings file, the same one SharedStorageUtils keeps the active network's eid in (under
 * [NETWORK_EID_KEY]).
 */
@Singleton
class SharedPreferenceRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    fun getSharedPreferences(): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    companion object {
        const val PREFERENCES_NAME = "vallelix_shared_storage"
        const val NETWORK_EID_KEY = "network_eid"
    }
}
