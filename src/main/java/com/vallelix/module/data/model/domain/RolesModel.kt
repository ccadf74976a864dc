package com.vallelix.module.data.model.domain

/**
 * [roleType] is "built_in" for the roles every network has, "custom" for the network's own.
 */
data class RolesModel(
    val key: String,
    val name: String,
    val roleType: String,
    val numUsers: Int
)
