package com.vallelix.model.domain

import com.vallelix.module.data.model.domain.IMenuModel
import com.vallelix.storage.repository.menu.MenuRepository

/**
 * A built-in feature in the menu of networks without a custom menu.
 */
data class LegacyFeatureMenuModel(
    val uiId: Int,
    val type: MenuRepository.MenuItems
) : IMenuModel
