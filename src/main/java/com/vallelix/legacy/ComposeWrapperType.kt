package com.vallelix.legacy

/**
 * Which Compose screen ComposeWrapperActivity wraps. That activity only exists for real in the
 * redesign flavor, which defines the screens; this flavor knows none.
 */
enum class ComposeWrapperType
