/*
 * Privacy screen requests, each tied to a network eid: load the settings, or set email visibility
 * or usage-data sharing.
 */
package com.vallelix.viewmodel.privacy

sealed class PrivacySettingsAction {
    data class LoadData(val networkEid: String) : PrivacySettingsAction()
    data class UpdateShowEmail(val networkEid: String, val isShow: Boolean) : PrivacySettingsAction()
    data class UpdateShareUsageData(val networkEid: String, val isEnabled: Boolean) : PrivacySettingsAction()
}
