package com.vallelix.module.data.model.domain

/**
 * The user who caused a conversation announcement.
 */
interface HasOriginatorModel {
    val originator: UserModel?
}
