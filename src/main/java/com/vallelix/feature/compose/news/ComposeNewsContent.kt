package com.vallelix.feature.compose.news

import com.vallelix.module.data.model.domain.ComposeNewsModel
import com.vallelix.module.data.model.domain.UploadModel

/** A news item goes to at least one recipient. */
fun hasNoRecipient(news: ComposeNewsModel): Boolean = news.recipients.isEmpty()

/** Uploads still running or failed keep the news from being sent. */
fun hasNotFinishedUploads(news: ComposeNewsModel): Boolean =
    news.uploads.any { it.state !is UploadModel.State.Finished }

/** A news item needs a title and a body (plain or HTML). */
fun hasEnoughContent(news: ComposeNewsModel): Boolean =
    news.title.isNotBlank() && (news.body.isNotBlank() || !news.htmlBody.isNullOrBlank())
