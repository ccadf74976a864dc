/*
 * Renders one knowledge-base category as a rounded card. Its text area opens the category, and its
 * arrow button reports a request to expand or collapse it. The row holds no state of its own:
 * isExpanded, isLoadingPages and the pages list all come from the caller, so the arrow and the
 * list change only when the caller passes new values. When expanded, the card lists the page
 * titles, a loading note or a no-pages note, and a tap on a title passes that page's eid to
 * onArticleClick.
 */
package com.vallelix.feature.knowledgebase.components.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vallelix.ui.compose.theme.VallelixTheme
import com.vallelix.ui.models.CustomPageTileUiModel
import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel
import nl.vallelix.bidfood.R

/**
 * A category row: its title opens the category, the arrow expands it to list its pages
 * ([knowledgeBasePages], the pages of the expanded category) below the row.
 */
@Composable
fun CategoryItem(
    model: KnowledgeBaseCategoryUIModel,
    knowledgeBasePages: List<CustomPageTileUiModel>,
    isSubCategory: Boolean,
    isExpanded: Boolean,
    isLoadingPages: Boolean,
    onCategoryClick: (KnowledgeBaseCategoryUIModel) -> Unit,
    onCategoryExpandedCollapsed: (KnowledgeBaseCategoryUIModel) -> Unit,
    onArticleClick: (String) -> Unit,
) {
    // Subcategory rows use spacingXl as side padding and top-level rows use spacingLg.
    val horizontalPadding = if (isSubCategory) VallelixTheme.spacing.spacingXl else VallelixTheme.spacing.spacingLg
    // Padding is applied before clip and background, so the rounded grey card is drawn inside the
    // side padding instead of filling it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .clip(RoundedCornerShape(12.dp))
            .background(VallelixTheme.colorScheme.bgSecondary)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the arrow button leaves. Because
            // clickable comes before padding, the tap area includes the inner padding.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onCategoryClick(model) }
                    .padding(VallelixTheme.spacing.spacingLg)
            ) {
                Text(
                    text = model.title,
                    color = VallelixTheme.colorScheme.textPrimary,
                    style = VallelixTheme.typography.textMdSemibold
                )
                // A null, empty or blank description adds no line; any other description is cut to
                // two lines with an ellipsis.
                model.description?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        color = VallelixTheme.colorScheme.textSecondary,
                        style = VallelixTheme.typography.textXsRegular,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // numArticles is both the plural quantity and the format argument, e.g. 1 picks
                // the singular form and fills in 1.
                Text(
                    text = pluralStringResource(R.plurals.KB_NUMBER_OF_ARTICLES, model.numArticles, model.numArticles),
                    color = VallelixTheme.colorScheme.textTertiary,
                    style = VallelixTheme.typography.textXsRegular
                )
            }
            // The button only reports the tap; the icon and its content description follow
            // isExpanded as passed in.
            IconButton(onClick = { onCategoryExpandedCollapsed(model) }) {
                Icon(
                    imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = stringResource(if (isExpanded) R.string.KB_COLLAPSE_CATEGORY else R.string.KB_EXPAND_CATEGORY)
                )
            }
        }
        if (isExpanded) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = VallelixTheme.spacing.spacingSm),
                verticalArrangement = Arrangement.spacedBy(VallelixTheme.spacing.spacingNone)
            ) {
                // Order matters. An empty list while loading shows the loading note, and an empty
                // list when not loading shows the no-pages note. Any non-empty list is shown even
                // while isLoadingPages is true, so pages already present stay visible during a
                // load.
                when {
                    isLoadingPages && knowledgeBasePages.isEmpty() -> PagesMessage(stringResource(R.string.KB_LOADING_PAGES))
                    knowledgeBasePages.isEmpty() -> PagesMessage(stringResource(R.string.KB_NO_PAGES))
                    else -> knowledgeBasePages.forEach { page ->
                        Text(
                            text = page.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onArticleClick(page.eid) }
                                .padding(horizontal = VallelixTheme.spacing.spacingLg, vertical = VallelixTheme.spacing.spacingSm),
                            color = VallelixTheme.colorScheme.textPrimary,
                            style = VallelixTheme.typography.textSmMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * The shared style for the loading and no-pages notes: tertiary colour, indented like the page
 * titles.
 */
@Composable
private fun PagesMessage(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = VallelixTheme.spacing.spacingLg, vertical = VallelixTheme.spacing.spacingSm),
        color = VallelixTheme.colorScheme.textTertiary,
        style = VallelixTheme.typography.textXsRegular
    )
}
