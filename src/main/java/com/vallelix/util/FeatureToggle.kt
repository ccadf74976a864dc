package com.vallelix.util

/**
 * A UI value that exists only while its feature is switched on.
 */
sealed class FeatureToggle<out T> {

    data class Enabled<out T>(val value: T) : FeatureToggle<T>()
}
