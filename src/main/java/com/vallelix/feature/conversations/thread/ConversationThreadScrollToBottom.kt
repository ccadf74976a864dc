/*
 * Shows a button that animates the list to its first item and then hides the button.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.vallelix.ui.compose.ScrollToBottomButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ConversationThreadScrollToBottom(
    coroutineScope: CoroutineScope,
    lazyListState: LazyListState,
    isScrollButtonVisible: MutableState<Boolean>
) {
    // Only the scope and list state are keys. The visibility state is therefore captured from the
    // composition that created the lambda.
    val action: () -> Unit = remember(coroutineScope, lazyListState) {
        {
            coroutineScope.launch {
                lazyListState.animateScrollToItem(0)
                // This runs only after the animation finishes. If the coroutine is cancelled
                // mid-scroll, the button stays visible.
                isScrollButtonVisible.value = false
            }
        }
    }
    ScrollToBottomButton(action)
}
