package com.vallelix.module.data.model.api.response

/**
 * The raw state fields of anything that stands for a user.
 */
interface HasUserStateProps {
    val userState: String?
    val isDeleted: Boolean?
}
