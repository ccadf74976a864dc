/*
 * Holds whether one feature toggle is on; FeatureToggleModel.get returns it for a toggle.
 */
package com.vallelix.feature.journeys

data class FeatureToggleState(val isEnabled: Boolean)
