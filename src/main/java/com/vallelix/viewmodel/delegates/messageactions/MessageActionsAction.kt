package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.Action

/**
 * Actions that MessageActionsViewModelDelegate posts into its screen's pipeline.
 */
sealed class MessageActionsAction : Action {
    data class Navigate(val navigateTo: NavigateTo) : MessageActionsAction()
}
