/*
 * A video attachment with an optional stream, thumbnail and name.
 */
package com.vallelix.module.data.model.domain

data class VideoModel(
    override val eid: String,
    val url: String?,
    val hls: String?,
    val name: String?,
    val thumbnailUrl: String?
) : AttachmentModel
