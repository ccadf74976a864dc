package com.vallelix.feature.compose.message

/**
 * One attachment row of a composer: a saved attachment of the message, or an upload made in this
 * compose session ([isNewUpload]). For a new upload [id] is the upload's local id and [url] its
 * local uri.
 */
data class ComposeAttachmentUiModel(
    val id: String,
    val type: AttachmentType,
    val name: String?,
    val url: String?,
    val thumbnailUrl: String?,
    val hls: String? = null,
    val isUploading: Boolean = false,
    val isUploadFailed: Boolean = false,
    private val newUpload: Boolean = false,
) {
    fun isNewUpload(): Boolean = newUpload

    enum class AttachmentType {
        FILE,
        IMAGE,
        VIDEO,
    }
}
