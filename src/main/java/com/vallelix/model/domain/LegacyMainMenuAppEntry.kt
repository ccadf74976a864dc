package com.vallelix.model.domain

import com.vallelix.module.data.model.domain.AppEntry
import com.vallelix.module.data.model.domain.IMenuModel

/**
 * An integrated app in the menu of networks without a custom menu. [icon] is a unicode glyph.
 */
data class LegacyMainMenuAppEntry(
    val uiId: Int,
    val name: String,
    val appEntry: AppEntry,
    val icon: String?
) : IMenuModel
