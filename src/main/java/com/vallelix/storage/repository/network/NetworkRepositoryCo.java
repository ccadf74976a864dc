package com.vallelix.storage.repository.network;

import com.vallelix.module.data.model.api.response.NetworkResponse;

import kotlinx.coroutines.flow.Flow;

/**
 * The network the user is working in.
 * Declared in Java so that Kotlin callers can use both {@code activeNetworkFlow} and
 * {@code getActiveNetworkFlow()}.
 */
public interface NetworkRepositoryCo {

    /** Emits the active network, again whenever it or the choice of active network changes. */
    Flow<NetworkResponse> getActiveNetworkFlow();
}
