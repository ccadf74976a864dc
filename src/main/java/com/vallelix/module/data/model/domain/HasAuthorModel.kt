package com.vallelix.module.data.model.domain

/**
 * Author identity and display details of a message, each of them nullable.
 */
interface HasAuthorModel {
    val authorEid: String?
    val authorAvatar: String?
    val authorName: UserModel.Name?
    val authorPronouns: PronounsModel?
}
