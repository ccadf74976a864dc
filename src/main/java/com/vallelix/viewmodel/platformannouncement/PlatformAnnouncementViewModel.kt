/*
 * Drives the platform announcement banner, turning the interactor's results into one
 * `PlatformAnnouncementUiState` through `stateReducer`. `subscribe` and `dismissAnnouncement` only
 * post actions to the `CoViewModel` base. Each result then passes through the reducer, which
 * builds the next banner state from the previous one. The banner model is replaced on data or on
 * no announcement, while an error only sets a one-time error and leaves the current banner in
 * place.
 */
package com.vallelix.viewmodel.platformannouncement

import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.ui.models.PlatformAnnouncementUiModel
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import javax.inject.Inject

@HiltViewModel
internal class PlatformAnnouncementViewModel @Inject constructor(
    interactor: PlatformAnnouncementInteractor
) : CoViewModel<PlatformAnnouncementsAction, PlatformAnnouncementsResult, BannerUiState>(interactor) {

    /**
     * The starting state has no banner and an already consumed empty error, so nothing shows until
     * the first result arrives.
     */
    override fun getDefaultState(): BannerUiState.PlatformAnnouncementUiState =
        BannerUiState.PlatformAnnouncementUiState(error = OneShot.empty(), bannerUiModel = null)

    /**
     * The cast assumes the state is always the announcement subtype, which the default state
     * supplies; any other `BannerUiState` would throw a `ClassCastException` here.
     */
    override fun stateReducer(): (BannerUiState, PlatformAnnouncementsResult) -> BannerUiState =
        { state, result ->

            state as BannerUiState.PlatformAnnouncementUiState
            when (result) {
                is PlatformAnnouncementsResult.DataLoaded -> {
                    // Every announcement type is handled, so each `DataLoaded` result either sets
                    // a banner model or clears it.
                    when (result.platformAnnouncementModel.type) {
                        PlatformAnnouncementModel.Type.UNKNOWN -> state.copy(bannerUiModel = null)

                        PlatformAnnouncementModel.Type.OUTAGE -> {
                            state.copy(
                                bannerUiModel = PlatformAnnouncementUiModel.Outage(
                                    linkUrl = result.platformAnnouncementModel.linkUrl
                                )
                            )
                        }

                        PlatformAnnouncementModel.Type.MAINTENANCE -> {
                            // A maintenance banner needs its scheduled time. The instant is shown
                            // in the device's default zone: 10:00Z becomes 12:00 on a device set
                            // to UTC+2.
                            val maintenanceScheduledOn: Instant? =
                                result.platformAnnouncementModel.maintenanceScheduledOn
                            if (maintenanceScheduledOn != null) {
                                state.copy(
                                    bannerUiModel = PlatformAnnouncementUiModel.Maintenance(
                                        scheduledOn = ZonedDateTime.ofInstant(
                                            maintenanceScheduledOn,
                                            ZoneId.systemDefault()
                                        ),
                                        linkUrl = result.platformAnnouncementModel.linkUrl
                                    )
                                )
                            } else {
                                // unexpected model format, don't show anything
                                state.copy(bannerUiModel = null)
                            }
                        }

                        // Ongoing maintenance and outage carry only the link, with no time.
                        PlatformAnnouncementModel.Type.MAINTENANCE_IN_PROGRESS -> {
                            state.copy(
                                bannerUiModel = PlatformAnnouncementUiModel.OngoingMaintenance(
                                    linkUrl = result.platformAnnouncementModel.linkUrl
                                )
                            )
                        }
                    }
                }

                is PlatformAnnouncementsResult.Error ->
                    state.copy(error = OneShot(result.error))

                is PlatformAnnouncementsResult.NoAnnouncement ->
                    state.copy(bannerUiModel = null)
            }
        }

    /**
     * Starts the flow of announcement results that feed the reducer.
     */
    fun subscribe() {
        postAction(PlatformAnnouncementsAction.Subscribe)
    }

    fun dismissAnnouncement() {
        postAction(PlatformAnnouncementsAction.DismissAnnouncement)
    }
}
