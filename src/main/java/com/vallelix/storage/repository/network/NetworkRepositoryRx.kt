/*
 * Wraps the coroutine active-network flow of NetworkRepositoryCo as an RxJava 3 Observable.
 */
package com.vallelix.storage.repository.network

import com.vallelix.module.data.model.api.response.NetworkResponse
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.rx3.asObservable

/**
 * The Rx form of [NetworkRepositoryCo].
 */
@Singleton
class NetworkRepositoryRx @Inject constructor(
    private val networkRepositoryCo: NetworkRepositoryCo
) {

    /**
     * Each subscription collects the flow anew, and disposing the subscription cancels that
     * collection.
     */
    fun observeActiveNetwork(): Observable<NetworkResponse> = networkRepositoryCo.activeNetworkFlow.asObservable()
}
