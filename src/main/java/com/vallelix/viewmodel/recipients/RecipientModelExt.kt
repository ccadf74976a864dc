/*
 * Maps a stored recipient to a list row; a null safeName becomes an empty name.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.module.data.model.domain.RecipientModel

internal fun RecipientModel.toUiModel() = MessageRecipientUiModel(
    eid = eid,
    name = safeName.orEmpty(),
    avatarUrl = avatarThumbnailUrl,
    description = parentName,
    userState = userState
)
