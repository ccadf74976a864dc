package com.vallelix.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nl.vallelix.bidfood.R

/**
 * A small round button with a down arrow that takes a list back to its newest item.
 */
@Composable
fun ScrollToBottomButton(onClick: () -> Unit) {
    SmallFloatingActionButton(onClick = onClick) {
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = stringResource(R.string.SCROLL_TO_BOTTOM)
        )
    }
}
