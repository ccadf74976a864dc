package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.navigation.NavigateToEdit
import com.vallelix.ui.navigation.NavigateToEditHistory
import com.vallelix.ui.navigation.NavigateToRecipients
import com.vallelix.viewmodel.rx.Action
import javax.inject.Inject

/**
 * The message menu actions of a detail screen that lead to another screen. A ViewModel delegates
 * to [Impl] and sets [Impl.postAction] to its own pipeline; its interactor answers
 * MessageDetailResult.Navigation.
 */
interface MessageActionsViewModelDelegate {

    fun openEditMessage(messageType: MessageModel.Type, messageEid: String)

    fun openMessageRecipients(messageEid: String)

    fun openMessageEditHistory(messageEid: String)

    class Impl @Inject constructor() : MessageActionsViewModelDelegate {

        var postAction: (Action) -> Unit = {}

        override fun openEditMessage(messageType: MessageModel.Type, messageEid: String) =
            postAction(MessageActionsAction.Navigate(NavigateToEdit(messageType, messageEid)))

        override fun openMessageRecipients(messageEid: String) =
            postAction(MessageActionsAction.Navigate(NavigateToRecipients(messageEid)))

        override fun openMessageEditHistory(messageEid: String) =
            postAction(MessageActionsAction.Navigate(NavigateToEditHistory(messageEid)))
    }
}
