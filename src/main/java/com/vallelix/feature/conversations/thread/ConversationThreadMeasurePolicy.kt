/*
 * A measure policy that hands all child measuring and placement to a Measurer2, using a fixed
 * constraint set and optimization level. Each pass starts with an empty placeable map.
 * performMeasure fills that map, and performLayout then reads it, so both calls must use the same
 * map within one pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vallelix.feature.conversations.thread

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

@Suppress("RestrictedApiAndroidX")
internal class ConversationThreadMeasurePolicy(
    private val contentTracker: MutableState<*>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<*>,
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val placeables = mutableMapOf<Measurable, Placeable>()

        // Let's track the content so that changes in it trigger a remeasurement.
        contentTracker.value

        // Returns the size computed for the incoming constraints and layout direction. That size
        // becomes the layout's width and height below.
        val size = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel,
        )

        // Let's use this just to trigger remeasurement whenever we want by changing the value of the state.
        remeasureRequesterState.value

        // Placement runs with the measurer as receiver inside the placement scope. Each child is
        // positioned from the placeable that was stored for it during this measure pass.
        return layout(size.width, size.height) {
            with(measurer) { this@layout.performLayout(measurables, placeables) }
        }
    }
}
