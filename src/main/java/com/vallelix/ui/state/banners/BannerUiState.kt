/*
 * Each banner state extends UiStateWithId, so every instance, including each copy(), gets a fresh
 * uiStateId.
 */
package com.vallelix.ui.state.banners

import com.vallelix.ui.models.PlatformAnnouncementUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

/**
 * States of the banners shown above a screen's content.
 */
sealed class BannerUiState : UiStateWithId() {

    /**
     * Whether the journey banner shows, plus its action wrapped as a OneShot.
     */
    data class JourneyUiState(
        val show: Boolean,
        val action: OneShot<Unit?>
    ) : BannerUiState()

    /**
     * A failure wrapped as a OneShot; the banner model may be null.
     */
    data class PlatformAnnouncementUiState(
        val error: OneShot<Throwable?>,
        val bannerUiModel: PlatformAnnouncementUiModel?
    ) : BannerUiState()
}
