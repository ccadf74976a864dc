/*
 * Draws the toolbar's title block as a clickable Compose column that calls onTitleClick. The
 * conversation's title sits on one bold line, and a smaller presence line appears below it when a
 * status is set. Both lines use the network's toolbar foreground colour.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.vallelix.feature.conversations.PresenceStatus
import com.vallelix.ui.compose.theme.defaultTextStyle
import com.vallelix.util.compose.NetworkColorsComposableUtils
import nl.vallelix.bidfood.R

/**
 * The conversation's title and, for a one-to-one conversation, the other user's presence.
 */
@Composable
internal fun ToolbarTitle(state: ConversationThreadState, onTitleClick: () -> Unit) {
    // With no conversation the composable returns before emitting anything, so the toolbar has
    // neither a title nor a click target.
    val conversation = state.conversation ?: return
    Column(modifier = Modifier.clickable(onClick = onTitleClick)) {
        // A long title is cut to a single 18sp line ending in an ellipsis.
        Text(
            text = conversation.title,
            color = NetworkColorsComposableUtils.toolbarFgColor,
            style = defaultTextStyle,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // A null status skips the second line entirely. The when below is used as a value, so
        // adding a PresenceStatus constant without a branch here stops compilation.
        conversation.status?.let { status ->
            Text(
                text = stringResource(
                    when (status) {
                        PresenceStatus.ONLINE -> R.string.CONVERSATION_STATUS_ONLINE
                        PresenceStatus.OFFLINE -> R.string.CONVERSATION_STATUS_OFFLINE
                    }
                ),
                color = NetworkColorsComposableUtils.toolbarFgColor,
                style = defaultTextStyle,
                fontSize = 12.sp,
                maxLines = 1
            )
        }
    }
}
