package com.vallelix.module.data.model.domain

/**
 * Message text in plain, Markdown and HTML forms, plus mention ranges.
 */
interface HasBodyModel : MessageModel {
    val body: String?
    val markdownBody: String?
    val htmlBody: String?
    val mentions: List<MentionModel>
}
