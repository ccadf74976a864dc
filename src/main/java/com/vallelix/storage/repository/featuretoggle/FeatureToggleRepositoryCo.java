package com.vallelix.storage.repository.featuretoggle;

import kotlinx.coroutines.flow.Flow;

/**
 * The feature toggles of the active network combined with the local ones.
 * Declared in Java so that Kotlin callers can use both {@code combinedTogglesFlow} and
 * {@code getCombinedTogglesFlow()}.
 */
public interface FeatureToggleRepositoryCo {

    /** Emits the combined toggles of the active network, again whenever it changes. */
    Flow<FeatureToggleModel> getCombinedTogglesFlow();

    /** The current combined toggles; blocks until an active network is known. */
    FeatureToggleModel getCombinedTogglesBlocking();
}
