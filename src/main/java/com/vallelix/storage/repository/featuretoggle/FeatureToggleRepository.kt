/*
 * Exposes the combined feature toggles as an RxJava Observable by converting the coroutine
 * repository's flow for Rx callers.
 */
package com.vallelix.storage.repository.featuretoggle

import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.rx3.asObservable

/**
 * The Rx form of [FeatureToggleRepositoryCo].
 */
@Singleton
class FeatureToggleRepository @Inject constructor(
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo
) {

    fun observeCombinedToggles(): Observable<FeatureToggleModel> =
        featureToggleRepositoryCo.combinedTogglesFlow.asObservable()
}
