/*
 * Tests UiExt view helpers at xhdpi, where 1 dp is 2 px. It covers dp conversion and pixel
 * rounding, adding window insets to paddings and margins for each Position, and the white status
 * bar protection. Each view receives the same WindowInsetsCompat twice: system bars of 10, 20, 30
 * and 40, and an IME bottom of 300. The expected values then show the insets added only once on
 * top of the view's original padding or margins.
 */
package com.vallelix.util

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.descendants
import androidx.core.view.insets.ProtectionLayout
import nl.vallelix.bidfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class UiExtTest {

    private val context = RuntimeEnvironment.getApplication()
    private val insets = WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(10, 20, 30, 40))
        .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build()

    /**
     * A second dispatch checks that the insets are not added a second time.
     */
    private fun View.applyInsetsTwice() = repeat(2) { ViewCompat.dispatchApplyWindowInsets(this, insets) }

    @Test
    fun convertsDpAndRoundsPixels() {
        assertEquals(20, 10.dpToPx(context))
        // roundToIntPx rounds to the nearest integer: 20.4 gives 20 and 20.6 gives 21.
        assertEquals(listOf(20, 20, 21), listOf(20f, 20.4f, 20.6f).map { it.roundToIntPx() })
    }

    @Test
    fun addsTheInsetsOfEachPositionOnceToPaddingsAndMargins() {
        // The expected sides are the original 1, 2, 3, 4 plus the bar inset on each side the
        // Position covers. ALL covers all four sides, TOP covers left, top and right, and BOTTOM
        // covers left, right and bottom. TOP_ONLY and BOTTOM_ONLY cover their one side, and
        // HORIZONTAL covers left and right. For example, TOP gives a left of 1 + 10 = 11 and keeps
        // the bottom at 4.
        mapOf(
            UiExt.Position.ALL to listOf(11, 22, 33, 44), UiExt.Position.TOP to listOf(11, 22, 33, 4),
            UiExt.Position.TOP_ONLY to listOf(1, 22, 3, 4), UiExt.Position.BOTTOM to listOf(11, 2, 33, 44),
            UiExt.Position.BOTTOM_ONLY to listOf(1, 2, 3, 44), UiExt.Position.HORIZONTAL to listOf(11, 2, 33, 4),
        ).forEach { (position, sides) ->
            val padded = View(context).apply { setPadding(1, 2, 3, 4); updatePaddingFromInsets(position); applyInsetsTwice() }
            assertEquals("padding $position", sides, padded.run { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) })
            val margined = View(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(1, 1).apply { setMargins(1, 2, 3, 4) }
                updateMarginsFromInsets(position); applyInsetsTwice()
            }
            val margins = margined.layoutParams as ViewGroup.MarginLayoutParams
            assertEquals("margins $position", sides, margins.run { listOf(leftMargin, topMargin, rightMargin, bottomMargin) })
        }
        // With the keyboard flag set, the bottom padding becomes 300, the IME inset, rather than
        // the bar's 40 or the sum of 340.
        val withKeyboard = View(context).apply { updatePaddingFromInsets(UiExt.Position.BOTTOM_ONLY, true); applyInsetsTwice() }
        assertEquals(300, withKeyboard.paddingBottom)
    }

    @Test
    fun protectsTheStatusBarInWhite() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = ProtectionLayout(activity).also { activity.setContentView(it) }
        layout.setWhiteStatusBarProtection()
        // Collects the colours of every descendant with a plain colour background; one of them is
        // expected to be white_80.
        val colours = layout.descendants.mapNotNull { (it.background as? ColorDrawable)?.color }.toList()
        assertTrue(colours.toString(), context.getColor(R.color.white_80) in colours)
    }
}
