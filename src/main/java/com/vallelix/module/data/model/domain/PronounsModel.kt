/*
 * Pronouns as an optional predefined value and an optional custom text.
 */
package com.vallelix.module.data.model.domain

data class PronounsModel(val predefined: String?, val custom: String?)
