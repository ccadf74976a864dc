/*
 * Reads the embedded author of an API message on every access; each field is null when no author
 * is embedded.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

data class LegacyHasAuthorModel(private val message: MessageResponse) : HasAuthorModel {
    override val authorEid: String?
        get() = message.embedded?.author?.eid
    override val authorAvatar: String?
        get() = message.embedded?.author?.avatarThumbnailUrl
    override val authorName: UserModel.Name?
        get() = message.embedded?.author?.toName()
    /**
     * Pronouns come from the author's full user model, not from a field read directly.
     */
    override val authorPronouns: PronounsModel?
        get() = message.embedded?.author?.toModel()?.pronouns
}
