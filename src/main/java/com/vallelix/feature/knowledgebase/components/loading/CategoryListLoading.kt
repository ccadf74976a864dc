/*
 * Draws rowCount rounded grey bars, each 56dp high and full width, in a padded column with theme
 * spacing between them, as a placeholder list while categories load. A rowCount of zero or less
 * draws only the empty padded column.
 */
package com.vallelix.feature.knowledgebase.components.loading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.vallelix.ui.compose.theme.VallelixTheme

/**
 * Grey placeholder rows shown while the first categories load.
 */
@Composable
fun CategoryListLoading(rowCount: Int = 6) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(VallelixTheme.spacing.spacingXl),
        verticalArrangement = Arrangement.spacedBy(VallelixTheme.spacing.spacingMd)
    ) {
        repeat(rowCount) {
            // A Spacer is enough because the bars have no content. clip comes before background so
            // the fill is cut to the 12dp rounded corners.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(VallelixTheme.colorScheme.bgSecondary)
            )
        }
    }
}
