package com.vallelix.module.data.model.domain

/**
 * Holds an eid together with a UserModel name, and nothing else.
 */
data class PinnerModel(val eid: String, val name: UserModel.Name)
