/*
 * Extension helpers that convert dp to pixels, push a view's margins or padding clear of system
 * bars and display cutouts, and add a translucent top color band to a ProtectionLayout. Each inset
 * helper records the view's starting margins or padding when called. It then installs a
 * window-insets listener that, on every dispatch, sets the chosen sides to those recorded values
 * plus the current insets, so repeated dispatches never accumulate. The listener returns the
 * insets unconsumed.
 */
package com.vallelix.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.insets.ColorProtection
import androidx.core.view.insets.ProtectionLayout
import androidx.core.view.updateLayoutParams
import nl.vallelix.bidfood.R
import kotlin.math.roundToInt

/**
 * Scales by display density before rounding; for example, 10 at density 2.625 gives 26.25, which
 * becomes 26.
 */
fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()

/**
 * Kotlin rounds ties upward, so 2.5f gives 3 and -2.5f gives -2, and NaN throws
 * IllegalArgumentException.
 */
fun Float.roundToIntPx(): Int = roundToInt()

fun View.updateMarginsFromInsets(position: UiExt.Position = UiExt.Position.BOTTOM) {
    // Views whose layout params carry no margins are left alone, and no listener is installed.
    if (layoutParams !is ViewGroup.MarginLayoutParams) return

    // The base values are read once, here, so calling this again after insets were applied takes
    // the enlarged margins as the new base.
    val initialLeftMargin = (layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    val initialTopMargin = (layoutParams as ViewGroup.MarginLayoutParams).topMargin
    val initialRightMargin = (layoutParams as ViewGroup.MarginLayoutParams).rightMargin
    val initialBottomMargin = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

    // A view holds one such listener, so this replaces any earlier one, including one set by
    // updatePaddingFromInsets.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets =
            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        // Only the listed sides are written, and the others keep their current values; for
        // example, a bottom margin of 16 px with a 48 px bottom inset becomes 64, and returns to
        // 16 if the inset drops to 0.
        when (position) {
            UiExt.Position.ALL -> view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = initialLeftMargin + insets.left
                topMargin = initialTopMargin + insets.top
                rightMargin = initialRightMargin + insets.right
                bottomMargin = initialBottomMargin + insets.bottom
            }
            UiExt.Position.TOP -> view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = initialLeftMargin + insets.left
                topMargin = initialTopMargin + insets.top
                rightMargin = initialRightMargin + insets.right
            }
            UiExt.Position.TOP_ONLY -> view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = initialTopMargin + insets.top
            }
            UiExt.Position.BOTTOM -> view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = initialLeftMargin + insets.left
                rightMargin = initialRightMargin + insets.right
                bottomMargin = initialBottomMargin + insets.bottom
            }
            UiExt.Position.BOTTOM_ONLY -> view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = initialBottomMargin + insets.bottom
            }
            UiExt.Position.HORIZONTAL -> view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = initialLeftMargin + insets.left
                rightMargin = initialRightMargin + insets.right
            }
        }
        // Returned unconsumed, so the same insets are still passed on to child views.
        windowInsets
    }
}

/**
 * Unlike the margin version, sides outside the chosen position are rewritten from the view's live
 * padding rather than from the recorded values.
 */
fun View.updatePaddingFromInsets(
    position: UiExt.Position,
    imeInsetsIncluded: Boolean = false
) {
    val initialLeftPadding = paddingLeft
    val initialTopPadding = paddingTop
    val initialRightPadding = paddingRight
    val initialBottomPadding = paddingBottom

    // With imeInsetsIncluded, the keyboard inset is requested together with the bars, so the
    // bottom padding also grows while the on-screen keyboard is shown.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(
            if (imeInsetsIncluded) WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime()
            else WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        when (position) {
            UiExt.Position.ALL -> view.setPadding(
                initialLeftPadding + insets.left,
                initialTopPadding + insets.top,
                initialRightPadding + insets.right,
                initialBottomPadding + insets.bottom
            )

            UiExt.Position.TOP -> view.setPadding(
                initialLeftPadding + insets.left,
                initialTopPadding + insets.top,
                initialRightPadding + insets.right,
                view.paddingBottom
            )

            UiExt.Position.TOP_ONLY -> view.setPadding(
                view.paddingLeft,
                initialTopPadding + insets.top,
                view.paddingRight,
                view.paddingBottom
            )

            UiExt.Position.BOTTOM -> view.setPadding(
                initialLeftPadding + insets.left,
                view.paddingTop,
                initialRightPadding + insets.right,
                initialBottomPadding + insets.bottom
            )

            UiExt.Position.BOTTOM_ONLY -> view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                initialBottomPadding + insets.bottom
            )

            UiExt.Position.HORIZONTAL -> view.setPadding(
                initialLeftPadding + insets.left,
                view.paddingTop,
                initialRightPadding + insets.right,
                view.paddingBottom
            )
        }
        windowInsets
    }
}

/**
 * Same as calling with BOTTOM; a zero-argument call in Kotlin resolves to this overload rather
 * than to the defaulted one.
 */
fun View.updateMarginsFromInsets() = updateMarginsFromInsets(UiExt.Position.BOTTOM)

fun View.updatePaddingFromInsets(position: UiExt.Position) = updatePaddingFromInsets(position, false)

/**
 * Replaces any protections already set with a single band on the top side, colored from the
 * white_80 resource.
 */
fun ProtectionLayout.setWhiteStatusBarProtection() {
    setProtections(listOf(ColorProtection(
        WindowInsetsCompat.Side.TOP,
        context.getColor(R.color.white_80)
    )))
}
