package com.vallelix.storage.repository.featuretoggle

/**
 * The toggles that are set in the app rather than by the network; both off unless set.
 */
data class LocalFeatureToggleModel(
    val taskAssigneesFilter: Boolean = false,
    val knowledgeBaseAudience: Boolean = false
)
