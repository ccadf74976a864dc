package com.vallelix.feature.journeys

import com.vallelix.module.data.model.domain.FeatureToggle
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel

/**
 * Reads one toggle of the combined toggles by its name.
 */
operator fun FeatureToggleModel.get(toggle: FeatureToggle): FeatureToggleState = FeatureToggleState(
    isEnabled = when (toggle) {
        FeatureToggle.JOURNEYS_UI -> employeeJourney
        else -> false
    }
)
