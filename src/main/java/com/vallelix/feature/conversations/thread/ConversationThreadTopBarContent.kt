/*
 * Builds the conversation's top app bar with three parts: a title from the thread state that
 * responds to taps, a back arrow that navigates up, and an overflow button for options. Each
 * interaction is passed straight to a caller callback, and the bar keeps no state of its own.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.vallelix.util.compose.NetworkColorsComposableUtils

import nl.vallelix.bidfood.R

@Composable
internal fun ConversationThreadTopBarContent(
    state: ConversationThreadState,
    onTitleClick: () -> Unit,
    onNavigateUp: () -> Unit,
    onOptionsClick: () -> Unit
) {
    // Insets are limited to the top and horizontal sides of the safe drawing area. The bar clears
    // the status bar and side cutouts, and bottom insets are left to the rest of the screen.
    TopAppBar(
        windowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
        title = {
            ToolbarTitle(state, onTitleClick)
        },
        navigationIcon = {
            IconButton(onNavigateUp) {
                // The auto-mirrored arrow flips in right-to-left layouts, and its description is
                // read from resources.
                Icon(
                    imageVector = Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = stringResource(R.string.ACCESSIBILITY_ACTION_BACK)
                )
            }
        },
        actions = {
            IconButton(onOptionsClick) {
                // The icon is always tinted white, whatever background the network colour utility
                // supplies.
                Icon(Icons.Default.MoreVert, null, tint = Color.White)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = NetworkColorsComposableUtils.toolbarBgColor
        )
    )
}
