/*
 * Holds the state of the privacy settings screen. Each public method posts an action to the
 * CoViewModel base, which is built with the interactor; the reducer folds each result into a new
 * state by copying the previous one. Both switch statuses start as UNKNOWN and become CHECKED or
 * NOT_CHECKED once values load. isLoadRequested lets the activity avoid posting a second load on a
 * view model that has already been asked.
 */
package com.vallelix.feature.settings.privacy

import com.vallelix.module.data.model.domain.UserModel.TrackingConsent
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.privacy.PrivacySettingsAction
import com.vallelix.viewmodel.privacy.PrivacySettingsResult
import com.vallelix.viewmodel.privacy.PrivacySettingsState
import com.vallelix.viewmodel.privacy.PrivacySettingsState.CheckedStatus
import com.vallelix.viewmodel.privacy.PrivacySettingsState.CheckedStatus.CHECKED
import com.vallelix.viewmodel.privacy.PrivacySettingsState.CheckedStatus.NOT_CHECKED
import com.vallelix.viewmodel.privacy.PrivacySettingsState.CheckedStatus.UNKNOWN
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PrivacySettingsViewModel @Inject constructor(
    interactor: PrivacySettingsInteractor,
) : CoViewModel<PrivacySettingsAction, PrivacySettingsResult, PrivacySettingsState>(interactor) {

    /**
     * Both switches start disabled, because their status is UNKNOWN, and the usage-data row starts
     * hidden until tracking consent has loaded.
     */
    override fun getDefaultState(): PrivacySettingsState =
        PrivacySettingsState(
            isLoading = false,
            isError = false,
            shareEmailStatus = UNKNOWN,
            showShareUsageData = false,
            shareUsageDataStatus = UNKNOWN,
            error = OneShot.empty(),
        )

    /**
     * Each result changes only the fields it concerns, and copy carries the rest over. For
     * example, after LoadingFailed the previously loaded shareEmailStatus stays as it was.
     */
    override fun stateReducer(): (PrivacySettingsState, PrivacySettingsResult) -> PrivacySettingsState =
        { prevState: PrivacySettingsState, result: PrivacySettingsResult ->
            when (result) {
                // A new load clears any earlier failure flag.
                PrivacySettingsResult.LoadingStarted -> prevState.copy(isLoading = true, isError = false)
                PrivacySettingsResult.LoadingFinished -> prevState.copy(isLoading = false)
                PrivacySettingsResult.LoadingFailed -> prevState.copy(isLoading = false, isError = true)
                is PrivacySettingsResult.Error -> prevState.copy(error = OneShot(result.error))

                is PrivacySettingsResult.UserSettingsLoaded -> prevState.copy(shareEmailStatus = result.isShowEmail.toCheckedStatus())
                is PrivacySettingsResult.TrackingConsentLoaded ->
                    prevState.copy(
                        showShareUsageData = result.trackingConsent != TrackingConsent.NOT_APPLICABLE,
                        shareUsageDataStatus = result.trackingConsent.toCheckedStatus(),
                    )
                is PrivacySettingsResult.IsEmailShowUpdated -> prevState.copy(shareEmailStatus = result.isShow.toCheckedStatus())
                is PrivacySettingsResult.IsShareUsageDataUpdated -> prevState.copy(shareUsageDataStatus = result.isEnabled.toCheckedStatus())
            }
        }

    /**
     * A Boolean never maps to UNKNOWN, so a loaded or updated email or usage value always leaves
     * its switch enabled.
     */
    private fun Boolean.toCheckedStatus(): CheckedStatus = if (this) CHECKED else NOT_CHECKED

    /**
     * Any consent other than ACCEPTED or DECLINED, NOT_APPLICABLE included, gives UNKNOWN. With
     * NOT_APPLICABLE the row is also hidden, so the user never sees its disabled switch.
     */
    private fun TrackingConsent.toCheckedStatus(): CheckedStatus = when (this) {
        TrackingConsent.ACCEPTED -> CHECKED
        TrackingConsent.DECLINED -> NOT_CHECKED
        else -> UNKNOWN
    }

    /** Whether this view model has been asked to load, so that a screen restored on it need not ask again. */
    var isLoadRequested = false
        /**
         * Only loadSettings can change it, and nothing resets it to false.
         */
        private set

    fun loadSettings(networkEid: String) {
        isLoadRequested = true
        postAction(PrivacySettingsAction.LoadData(networkEid))
    }

    /**
     * State changes only when an IsEmailShowUpdated result comes back; the switch itself already
     * shows the user's choice until then.
     */
    fun updateShareEmail(networkEid: String, isChecked: Boolean) {
        postAction(PrivacySettingsAction.UpdateShowEmail(networkEid, isChecked))
    }

    fun updateShareUsageData(networkEid: String, isChecked: Boolean) {
        postAction(PrivacySettingsAction.UpdateShareUsageData(networkEid, isChecked))
    }
}
