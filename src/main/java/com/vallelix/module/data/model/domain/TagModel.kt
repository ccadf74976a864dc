package com.vallelix.module.data.model.domain

/**
 * [recommended] is the tag's name in the language the server recommends for the user.
 */
data class TagModel(val eid: String, val recommended: Name) {

    data class Name(val name: String)
}
