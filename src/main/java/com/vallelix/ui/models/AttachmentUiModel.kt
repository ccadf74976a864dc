/*
 * Models a message attachment as one of four tile kinds, each keyed by an eid.
 */
package com.vallelix.ui.models

/**
 * An attachment of a message as a tile shows it.
 */
sealed class AttachmentUiModel {
    abstract val eid: String

    data class Image(
        override val eid: String,
        val url: String?,
        val name: String?
    ) : AttachmentUiModel()

    /**
     * Carries a plain URL and an HLS address, both nullable, plus the type of message that holds
     * it.
     */
    data class Video(
        override val eid: String,
        val url: String?,
        val hls: String?,
        val thumbnailUrl: String?,
        val name: String?,
        val containingMessageType: ContainingMessageType
    ) : AttachmentUiModel() {

        enum class ContainingMessageType {
            NEWS,
            UPDATE
        }
    }

    data class File(
        override val eid: String,
        val url: String?,
        val name: String?
    ) : AttachmentUiModel()

    /**
     * Unlike the other kinds, has a title instead of a name.
     */
    data class Link(
        override val eid: String,
        val url: String?,
        val title: String?,
        val thumbnailUrl: String?
    ) : AttachmentUiModel()
}
