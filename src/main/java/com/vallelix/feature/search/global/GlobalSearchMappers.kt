/*
 * Converts the UI layer's search item type into the use-case layer's SearchItemType, mapping each
 * constant to the one with the same name. The when has no else branch, so every UI constant must
 * be listed here for it to compile. UNKNOWN maps to UNKNOWN and does not act as a catch-all for
 * other values.
 */
package com.vallelix.feature.search.global

import com.vallelix.usecase.model.SearchItemType

fun SearchItemUiModel.SearchItemType.toDomainModel() = when (this) {
    SearchItemUiModel.SearchItemType.USER -> SearchItemType.USER
    SearchItemUiModel.SearchItemType.UPDATE -> SearchItemType.UPDATE
    SearchItemUiModel.SearchItemType.COMMENT -> SearchItemType.COMMENT
    SearchItemUiModel.SearchItemType.NEWS -> SearchItemType.NEWS
    SearchItemUiModel.SearchItemType.PRIVATE_MESSAGE -> SearchItemType.PRIVATE_MESSAGE
    SearchItemUiModel.SearchItemType.DOCUMENT -> SearchItemType.DOCUMENT
    SearchItemUiModel.SearchItemType.EVENT -> SearchItemType.EVENT
    SearchItemUiModel.SearchItemType.IMAGE -> SearchItemType.IMAGE
    SearchItemUiModel.SearchItemType.VIDEO -> SearchItemType.VIDEO
    SearchItemUiModel.SearchItemType.GROUP -> SearchItemType.GROUP
    SearchItemUiModel.SearchItemType.POLL -> SearchItemType.POLL
    SearchItemUiModel.SearchItemType.UNKNOWN -> SearchItemType.UNKNOWN
    SearchItemUiModel.SearchItemType.BUSINESS_UNIT -> SearchItemType.BUSINESS_UNIT
    SearchItemUiModel.SearchItemType.DEPARTMENT -> SearchItemType.DEPARTMENT
    SearchItemUiModel.SearchItemType.KNOWLEDGE_BASE_ARTICLE -> SearchItemType.KNOWLEDGE_BASE_ARTICLE
}
