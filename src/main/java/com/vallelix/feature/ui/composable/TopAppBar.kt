/*
 * Draws a Material 3 top app bar inside a Surface that casts its shadow, with a back icon that
 * calls the caller's navigate-up callback, the caller's action slot, and a one-line bold title.
 * The bar background and the title color both come from NetworkColorsComposableUtils, so they
 * share the toolbar palette.
 */
package com.vallelix.feature.ui.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar as AppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.vallelix.ui.compose.theme.defaultTextStyle
import com.vallelix.util.compose.NetworkColorsComposableUtils

@Composable
fun TopAppBar(
    title: String,
    shadowElevation: Dp = 4.dp,
    onNavigateUp: () -> Unit,
    actions : @Composable RowScope.() -> Unit = {}
) {
    // The Surface, not the bar itself, supplies the shadow; passing 0.dp removes it.
    Surface(shadowElevation = shadowElevation) {
        // The window insets are the union of the status bar and display cutout, so bar content
        // stays clear of whichever reaches further in.
        AppBar(
            title = { ToolbarTitle(title) },
            navigationIcon = {
                IconButton(onClick = onNavigateUp) {
                    Icon(painter = painterResource(id = com.vallelix.feature.ui.R.drawable.ic_ab_back), contentDescription = null)
                }
            },
            actions = actions,
            windowInsets = WindowInsets.statusBars.union(WindowInsets.displayCutout),
            colors = TopAppBarDefaults.topAppBarColors(containerColor = NetworkColorsComposableUtils.toolbarBgColor)
        )
    }
}

@Composable
private fun ToolbarTitle(title: String) {
    // The explicit color, size and weight take precedence over the matching values in
    // defaultTextStyle. Long titles end with an ellipsis on one line instead of wrapping.
    Text(
        text = title,
        color = NetworkColorsComposableUtils.toolbarFgColor,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        style = defaultTextStyle,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
