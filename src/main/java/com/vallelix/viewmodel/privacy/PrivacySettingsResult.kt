/*
 * Privacy settings outcomes: loading started, finished or failed, errors, the loaded
 * email-visibility setting and tracking consent, and the new value of each switch once an update
 * is confirmed.
 */
package com.vallelix.viewmodel.privacy

import com.vallelix.module.data.model.domain.UserModel

sealed class PrivacySettingsResult {
    data object LoadingStarted : PrivacySettingsResult()
    data object LoadingFinished : PrivacySettingsResult()
    data object LoadingFailed : PrivacySettingsResult()
    data class Error(val error: Throwable) : PrivacySettingsResult()
    data class UserSettingsLoaded(val isShowEmail: Boolean) : PrivacySettingsResult()
    data class TrackingConsentLoaded(val trackingConsent: UserModel.TrackingConsent) : PrivacySettingsResult()
    data class IsEmailShowUpdated(val isShow: Boolean) : PrivacySettingsResult()
    data class IsShareUsageDataUpdated(val isEnabled: Boolean) : PrivacySettingsResult()
}
