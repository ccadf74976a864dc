package com.vallelix.module.data.model.domain

/**
 * A location known only by its name, which may be null.
 */
data class LocationModel(val name: String?)
