package com.vallelix.util.compositionlocal

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.vallelix.usecase.kvi.AnalyticsWrapper

/**
 * The AnalyticsWrapper for composables. The hosting screen provides its injected instance; without
 * one, a plain AnalyticsWrapper is used.
 */
val LocalAnalyticsWrapper: ProvidableCompositionLocal<AnalyticsWrapper> =
    staticCompositionLocalOf { AnalyticsWrapper() }
