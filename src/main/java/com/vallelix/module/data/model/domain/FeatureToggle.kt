package com.vallelix.module.data.model.domain

/**
 * Names of single toggles, for reading one of the combined toggles by name.
 */
enum class FeatureToggle {
    JOURNEYS_UI
}
