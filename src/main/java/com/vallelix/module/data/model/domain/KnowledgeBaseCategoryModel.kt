/*
 * A knowledge base category typed as a MessageModel, so it carries eid, type and permissions like
 * a message, plus display settings, a parent category eid and counts of articles and audiences.
 */
package com.vallelix.module.data.model.domain

data class KnowledgeBaseCategoryModel(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String,
    val parentCategoryEID: String?,
    val title: String,
    val description: String?,
    val iconColor: String?,
    val iconName: String?,
    val headerBackgroundUrl: String?,
    val numArticles: Int,
    val numSubcategories: Int,
    val numSubArticles: Int,
    val groups: List<GroupModel>,
    val numAudiences: Int
) : MessageModel
