/*
 * Each function reads the shared NetworkColors instance when it is called, so colours set on it
 * later show only on the next call. The toolbar function paints the app bar and toolbar background
 * and tints the title, subtitle, navigation and overflow icons with the foreground colour. It also
 * switches the status bar icon style by the background's luminance. The other functions tint menu
 * icons and progress bars with the foreground colour.
 */
package com.vallelix.util

import android.app.Activity
import android.content.res.ColorStateList
import android.view.Menu
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.WindowCompat
import com.google.android.material.appbar.AppBarLayout

/**
 * Applies the network's colours ([NetworkColors]) to toolbars, menus, progress bars and system bars.
 */
object NetworkColorUtils {

    fun updateToolbarAndSystemBarsColors(context: Activity, toolbar: Toolbar, appbar: AppBarLayout) {
        val colors = NetworkColors.getInstance()
        appbar.setBackgroundColor(colors.toolbarBgColor)
        toolbar.setBackgroundColor(colors.toolbarBgColor)
        toolbar.setTitleTextColor(colors.toolbarFgColor)
        toolbar.setSubtitleTextColor(colors.toolbarFgColor)
        // mutate() keeps the tint off other views that share the same drawable resource.
        toolbar.navigationIcon?.let { DrawableCompat.setTint(it.mutate(), colors.toolbarFgColor) }
        toolbar.overflowIcon?.let { DrawableCompat.setTint(it.mutate(), colors.toolbarFgColor) }
        // Light toolbar backgrounds get dark status bar icons.
        val isLightBackground = ColorUtils.calculateLuminance(colors.toolbarBgColor) > 0.5
        WindowCompat.getInsetsController(context.window, context.window.decorView)
            .isAppearanceLightStatusBars = isLightBackground
    }

    fun setMenuIconsTint(menu: Menu) {
        val color = NetworkColors.getInstance().toolbarFgColor
        for (i in 0 until menu.size()) {
            menu.getItem(i).icon?.let { DrawableCompat.setTint(it.mutate(), color) }
        }
    }

    fun setDefaultProgressBarColor(progressBar: ProgressBar) {
        val tint = ColorStateList.valueOf(NetworkColors.getInstance().toolbarFgColor)
        // Both tints are set, so determinate and indeterminate bars take the colour.
        progressBar.progressTintList = tint
        progressBar.indeterminateTintList = tint
    }
}
