package com.vallelix.module.data.model.domain

/**
 * The account state of a message's author, and whether that author is external.
 */
interface HasUserAuthorModel {
    val authorState: UserModel.UserState
    val isExternalAuthor: Boolean
}
