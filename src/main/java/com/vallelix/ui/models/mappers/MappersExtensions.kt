/*
 * Holds small converters used by several mappers. They map the domain user state onto the UI
 * author state and snapshot an acknowledgeable model into a UI object. They also build end-user
 * metadata whose permissions string lists only the interaction rights that were granted,
 * comma-separated in a fixed order.
 */
package com.vallelix.ui.models.mappers

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.AcknowledgeableModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.Acknowledgeable
import com.vallelix.ui.models.AuthorState

/**
 * The mapping is one to one, and the when has no else, so a new UserState value must get a branch
 * here.
 */
fun UserModel.UserState.toUiModel() = when (this) {
    UserModel.UserState.ACTIVE -> AuthorState.ACTIVE
    UserModel.UserState.PENDING -> AuthorState.PENDING
    UserModel.UserState.ANONYMIZED -> AuthorState.ANONYMIZED
    UserModel.UserState.DELETED -> AuthorState.DELETED
}

/**
 * Each value is read once, when the object is built, so the result is a snapshot of the source. A
 * later change to the model does not show through. For canComment true and canLike null, the
 * permissions string holds only the comment permission. Both false gives an empty string.
 */
fun AcknowledgeableModel.toAcknowledgeableUiModel() = object : Acknowledgeable {
    override val eid = this@toAcknowledgeableUiModel.eid
    override val type = this@toAcknowledgeableUiModel.type
    override val permissions = this@toAcknowledgeableUiModel.permissions
    override val isAcknowledgeable = this@toAcknowledgeableUiModel.isAcknowledgeable
    override val isAcknowledgedByUser = this@toAcknowledgeableUiModel.isAcknowledgedByUser
    override val numAcknowledged = this@toAcknowledgeableUiModel.numAcknowledged
}

// Only the granted permissions end up in the comma-separated list
fun createMetadataWithInteractionPermissions(
    canComment: Boolean,
    canLike: Boolean?
) = mapOf(
    MessageModel.MessagePermission.COMMENT.permission to canComment,
    MessageModel.MessagePermission.LIKE.permission to canLike
)
    .filter { it.value == true }
    .keys
    .joinToString(",")
    .let { permissions ->
        MessageResponse.EndUserMetadata(
            permissions = permissions
        )
    }
