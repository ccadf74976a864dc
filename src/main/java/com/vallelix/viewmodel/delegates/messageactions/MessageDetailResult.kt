/*
 * Results an interactor returns for a detail screen: a screen to open, or a failure.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.Result

sealed class MessageDetailResult : Result {
    data class Navigation(val navigateTo: NavigateTo) : MessageDetailResult()
    data class Error(val error: Throwable) : MessageDetailResult()
}
