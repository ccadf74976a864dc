/*
 * Comment count alongside the users who commented recently.
 */
package com.vallelix.module.data.model.domain

interface CommentableModel {
    val numComments: Int
    val recentCommenters: List<UserModel>
}
