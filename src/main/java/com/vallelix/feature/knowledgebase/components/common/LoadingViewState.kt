package com.vallelix.feature.knowledgebase.components.common

/**
 * Whether a knowledge-base list shows its loading placeholder or its content.
 */
enum class LoadingViewState {
    Loading,
    Content,
}
