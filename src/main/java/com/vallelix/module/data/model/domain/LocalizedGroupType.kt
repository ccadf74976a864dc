package com.vallelix.module.data.model.domain

/**
 * The name a network gives to one of its organizational group types, e.g. "Store" for departments.
 */
data class LocalizedGroupType(val label: String) {

    companion object {
        fun parse(label: String?): LocalizedGroupType? = label?.takeIf { it.isNotBlank() }?.let { LocalizedGroupType(it) }
    }
}
