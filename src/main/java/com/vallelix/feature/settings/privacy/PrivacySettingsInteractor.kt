/*
 * Turns privacy-settings actions into results. Loading reads the user's settings and user record
 * from UserService. The email switch writes a settings request, and the usage-data switch goes
 * through the consent use case. flatMapConcat runs each action's flow to completion before the
 * next one starts, so two quick toggles reach the server in the order they were made. Both updates
 * go through runCall, which wraps the call in loading results and turns an exception into an Error
 * result.
 */
package com.vallelix.feature.settings.privacy

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.api.request.UserSettingsRequest
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.usecase.AcceptConsentForTrackingUseCase
import com.vallelix.viewmodel.privacy.PrivacySettingsAction
import com.vallelix.viewmodel.privacy.PrivacySettingsResult
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Loads and changes the user's privacy settings on the server, one action after the other.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class PrivacySettingsInteractor @Inject constructor(
    private val userService: UserService,
    private val acceptConsentForTrackingUseCase: AcceptConsentForTrackingUseCase,
) : CoInteractor<PrivacySettingsAction, PrivacySettingsResult> {

    override fun actionProcessor(action: Flow<PrivacySettingsAction>): Flow<PrivacySettingsResult> =
        action.flatMapConcat { privacyAction ->
            flow {
                when (privacyAction) {
                    is PrivacySettingsAction.LoadData -> loadData(privacyAction.networkEid)
                    is PrivacySettingsAction.UpdateShowEmail -> runCall {
                        val settings = userService.updateUserSettings(
                            networkEid = privacyAction.networkEid,
                            request = UserSettingsRequest(showEmail = privacyAction.isShow)
                        )
                        // Emits the value the server returned rather than the requested one, so
                        // the switch shows what was actually stored.
                        emit(PrivacySettingsResult.IsEmailShowUpdated(settings.showEmail))
                    }
                    is PrivacySettingsAction.UpdateShareUsageData -> runCall {
                        acceptConsentForTrackingUseCase.execute(TRACKING_LOCATION, privacyAction.isEnabled)
                        // The consent call's return value is not used here, so the requested value
                        // is echoed back once execute has returned without throwing.
                        emit(PrivacySettingsResult.IsShareUsageDataUpdated(privacyAction.isEnabled))
                    }
                }
            }
        }

    private suspend fun FlowCollector<PrivacySettingsResult>.loadData(networkEid: String) {
        emit(PrivacySettingsResult.LoadingStarted)
        try {
            // Both requests must succeed before anything is emitted, so the email setting is never
            // shown without the tracking consent.
            val settings = userService.getUserSettings(networkEid)
            val user = userService.getUser(networkEid, ACTIVE_USER_EID)
            emit(PrivacySettingsResult.UserSettingsLoaded(settings.showEmail))
            emit(PrivacySettingsResult.TrackingConsentLoaded(user.toModel().trackingConsent))
            emit(PrivacySettingsResult.LoadingFinished)
        } catch (e: Exception) {
            emit(PrivacySettingsResult.Error(e))
            // Unlike runCall, a failed load ends with LoadingFailed instead of LoadingFinished,
            // which tells a failed load apart from a finished one.
            emit(PrivacySettingsResult.LoadingFailed)
        }
    }

    /**
     * Shows the progress while [call] runs. A failure is reported and changes no setting, so the
     * switch goes back to what the server has.
     */
    private suspend fun FlowCollector<PrivacySettingsResult>.runCall(call: suspend FlowCollector<PrivacySettingsResult>.() -> Unit) {
        emit(PrivacySettingsResult.LoadingStarted)
        try {
            call()
            emit(PrivacySettingsResult.LoadingFinished)
        } catch (e: Exception) {
            emit(PrivacySettingsResult.Error(e))
            // A failed update still ends with LoadingFinished after the Error, so progress ends
            // either way.
            emit(PrivacySettingsResult.LoadingFinished)
        }
    }

    private companion object {
        /** The server knows the signed-in user under this eid. */
        const val ACTIVE_USER_EID = "me"
        const val TRACKING_LOCATION = "privacy_settings"
    }
}
