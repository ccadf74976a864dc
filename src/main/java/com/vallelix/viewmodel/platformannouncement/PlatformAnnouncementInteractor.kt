/*
 * Turns platform announcement actions into results for the screen's state reducer. Subscribe
 * starts following the repository's announcement flow and replaces any earlier subscription.
 * DismissAnnouncement marks the stored announcement dismissed and answers NoAnnouncement at once.
 */
package com.vallelix.viewmodel.platformannouncement

import com.gojuno.koptional.Some
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal class PlatformAnnouncementInteractor @Inject constructor(
    private val platformAnnouncementRepository: PlatformAnnouncementRepository
) : CoInteractor<PlatformAnnouncementsAction, PlatformAnnouncementsResult> {

    /**
     * Both branches collect the same action flow, so it must be shared to give each branch every
     * action. flatMapLatest cancels the previous repository flow when a new Subscribe arrives.
     */
    override fun actionProcessor(action: Flow<PlatformAnnouncementsAction>): Flow<PlatformAnnouncementsResult> = merge(
        action.filterIsInstance<PlatformAnnouncementsAction.Subscribe>().flatMapLatest { subscribe() },
        action.filterIsInstance<PlatformAnnouncementsAction.DismissAnnouncement>().map { dismiss() }
    )

    /**
     * Follows the stored announcement; a dismissed one counts as no announcement.
     */
    private fun subscribe(): Flow<PlatformAnnouncementsResult> =
        platformAnnouncementRepository.getPlatformAnnouncementFlow()
            .map { announcement ->
                if (announcement is Some && !announcement.value.dismissed) {
                    PlatformAnnouncementsResult.DataLoaded(announcement.value)
                } else {
                    PlatformAnnouncementsResult.NoAnnouncement
                }
            }
            .catch { emit(PlatformAnnouncementsResult.Error(it)) }

    /**
     * Runs without suspending. If nothing is stored, nothing is saved, but NoAnnouncement is still
     * returned.
     */
    private fun dismiss(): PlatformAnnouncementsResult {
        val announcement = platformAnnouncementRepository.getPlatformAnnouncement()
        if (announcement is Some) {
            // copy keeps every other field, so only the dismissed flag changes.
            platformAnnouncementRepository.save(announcement.value.copy(dismissed = true))
        }
        return PlatformAnnouncementsResult.NoAnnouncement
    }
}
