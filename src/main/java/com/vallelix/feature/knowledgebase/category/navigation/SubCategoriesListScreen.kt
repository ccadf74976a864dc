/*
 * Shows one parent knowledge-base category above a paged list of its subcategories, where one
 * category at a time can be expanded to list its article pages. SubCategoriesScreen reads state
 * from a Hilt view model and starts all fetching from LaunchedEffect blocks: the first page,
 * further pages when scrolling nears the end, a re-subscription on each resume, and a page fetch
 * whenever a category is expanded. It passes the state to SubCategoriesContent, which draws the
 * back row, the parent item, an optional heading and the subcategory rows. The parent and every
 * row share one expand/collapse lambda, so opening a category replaces the one open before.
 */
package com.vallelix.feature.knowledgebase.category.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import com.vallelix.extensions.sendEventWithLevel
import com.vallelix.extensions.shouldLoadMore
import com.vallelix.feature.knowledgebase.components.common.LoadingViewState
import com.vallelix.feature.knowledgebase.components.loading.CategoryListLoading
import com.vallelix.feature.knowledgebase.components.navigation.CategoryItem
import com.vallelix.feature.knowledgebase.usecase.FetchKnowledgeBasePagesUseCase
import com.vallelix.ui.compose.theme.VallelixTheme
import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.util.compositionlocal.LocalAnalyticsWrapper
import nl.vallelix.bidfood.R

@Composable
fun SubCategoriesScreen(
    lazyListState: LazyListState,
    parentCategory: KnowledgeBaseCategoryUIModel,
    onCategoryClick: (KnowledgeBaseCategoryUIModel) -> Unit,
    onSubCategoryClick: (KnowledgeBaseCategoryUIModel) -> Unit,
    onArticleClick: (eid: String, isSubCategory: Boolean) -> Unit,
    onBackClick: () -> Unit
) {
    val analytics = LocalAnalyticsWrapper.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Held as state, so the lifecycle effect below restarts on every lifecycle transition.
    val lifecycleState by lifecycle.currentStateAsState()

    val viewModel: KnowledgeBaseCategoriesViewModel = hiltViewModel()
    val uiState: KnowledgeBaseCategoriesState by viewModel.observeUiState()

    // Recomputed when the loading flag or the categories change
    val loadingState = remember(uiState.isLoading, uiState.knowledgeBaseCategories) {
        // A new holder is made only when one of the two keys changes; between those changes it
        // keeps the value read when it was created.
        mutableStateOf(uiState.loadingState)
    }

    // derivedStateOf yields a new value only when the expanded eid itself differs, so the
    // page-fetch effect is not restarted by unrelated uiState updates.
    val expandedCategoryEid by remember { derivedStateOf { uiState.expandedCategory?.eid } }

    // Whether the first page of categories has been requested
    val paging = rememberSaveable { mutableStateOf(false) }
    // Saveable, so the one-time auto-expansion of a parent with zero subcategories survives
    // recreation and is not repeated.
    val autoExpandToCategory = rememberSaveable { mutableStateOf(parentCategory.numSubCategories == 0) }

    val loadMore by remember(uiState.isLoading, uiState.hasMore) {
        // The derived state is rebuilt when isLoading or hasMore change, and re-evaluated as
        // lazyListState scrolls.
        derivedStateOf { lazyListState.shouldLoadMore(isLoading = uiState.isLoading, hasMore = uiState.hasMore) }
    }

    // Runs once per entry; the flag is cleared before expanding, so a recreated screen that
    // restores the flag as false does not expand the parent again.
    LaunchedEffect(Unit) {
        if (autoExpandToCategory.value) {
            autoExpandToCategory.value = false
            viewModel.setExpandedCategory(parentCategory)
        }
    }

    // Restarts on each change of loadMore, but only a change to true fetches; the offset is the
    // count already loaded, so with 20 categories the next request starts at 20.
    LaunchedEffect(loadMore) {
        if (loadMore) {
            viewModel.fetchCategories(parentCategory.eid, uiState.knowledgeBaseCategories.size)
            analytics.sendEventWithLevel("[KB] Navigation pagination", "Subcategory")
        }
    }

    // Every time the screen reaches RESUMED, including when it returns from another screen, it
    // re-subscribes to the parent's categories; all other states do nothing.
    LaunchedEffect(lifecycleState) {
        when (lifecycleState) {
            Lifecycle.State.RESUMED -> {
                viewModel.subscribeToCategoriesData(parentCategory.eid)
            }

            else -> {}
        }
    }

    // On first entry this fetches from offset 0 and then sets the flag, which restarts the effect,
    // but the guard skips it; because the flag is saveable, recreation does not fetch again.
    LaunchedEffect(paging.value) {
        if (paging.value.not()) {
            viewModel.fetchCategories(
                eid = parentCategory.eid,
                offset = 0
            )
            paging.value = true
        }
    }

    // Fetch pages and subscribe to data
    LaunchedEffect(expandedCategoryEid) {
        // A null eid means nothing is expanded, so nothing is fetched; otherwise up to 50 pages
        // are requested in ascending title order.
        expandedCategoryEid?.let {
            viewModel.subscribeToData(eid = it)
            viewModel.fetchPages(
                eid = it,
                offset = 0,
                limit = 50,
                sortOrder = FetchKnowledgeBasePagesUseCase.TITLE_ASC_SORT_ORDER
            )
        }
    }
    // System back only calls onBackClick; the analytics event is sent only from the on-screen back
    // row.
    HandleBackClick(onBackClick = onBackClick)
    // The lambda reads the delegated expandedCategoryEid when it runs, so it sees the current
    // value even though it is remembered only against viewModel.
    val onCategoryExpandedCollapsed = remember(viewModel) {
        { category: KnowledgeBaseCategoryUIModel ->
            viewModel.setExpandedCategory(
                knowledgeBaseCategory = when (category.eid) {
                    // Clicking the open category collapses it: with "a" open, clicking "a" passes
                    // null, while clicking "b" opens "b" in its place.
                    expandedCategoryEid -> null
                    else -> category
                }
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(VallelixTheme.colorScheme.bgTertiaryAlt),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Before content is available, a loading placeholder replaces the whole list.
        when (loadingState.value) {
            LoadingViewState.Loading -> CategoryListLoading()
            LoadingViewState.Content -> {
                SubCategoriesContent(
                    lazyListState = lazyListState,
                    parentCategory = parentCategory,
                    expandedCategoryEid = expandedCategoryEid,
                    state = uiState,
                    onCategoryClick = onCategoryClick,
                    onSubCategoryClick = onSubCategoryClick,
                    onArticleClick = onArticleClick,
                    onBackClick = onBackClick,
                    analytics = analytics,
                    onCategoryExpandedCollapsed = onCategoryExpandedCollapsed
                )
            }
        }
    }
}

@Composable
private fun SubCategoriesContent(
    lazyListState: LazyListState,
    parentCategory: KnowledgeBaseCategoryUIModel,
    expandedCategoryEid: String?,
    state: KnowledgeBaseCategoriesState,
    onCategoryClick: (KnowledgeBaseCategoryUIModel) -> Unit,
    onSubCategoryClick: (KnowledgeBaseCategoryUIModel) -> Unit,
    onArticleClick: (eid: String, isSubCategory: Boolean) -> Unit,
    onBackClick: () -> Unit,
    analytics: AnalyticsWrapper,
    onCategoryExpandedCollapsed: (KnowledgeBaseCategoryUIModel) -> Unit,
) {
    // This list uses the caller's lazyListState, the same one loadMore reads, so its scroll
    // position drives pagination.
    LazyColumn(
        state = lazyListState,
        contentPadding = PaddingValues(vertical = VallelixTheme.spacing.spacingNone),
        verticalArrangement = Arrangement.spacedBy(VallelixTheme.spacing.spacingMd)
    ) {
        // The spacer, back row and parent category form a single item, so they scroll away
        // together at the top of the list.
        item {
            // Add spacing
            Spacer(modifier = Modifier.height(VallelixTheme.spacing.spacingXl))
            // The callback is wrapped so that a tap both navigates back and logs the click.
            BackToParentCategories(onBackClick = {
                onBackClick()
                analytics.sendEventWithLevel("[KB] Click back", "Subcategory")
            })
            // The parent uses onCategoryClick, not onSubCategoryClick, and its article clicks are
            // reported with isSubCategory set to true.
            ParentCategory(
                model = parentCategory,
                expandedCategoryEid = expandedCategoryEid,
                state = state,
                onCategoryClick = onCategoryClick,
                onCategoryExpandedCollapsed = onCategoryExpandedCollapsed,
                onArticleClick = { eid -> onArticleClick(eid, true) }
            )
        }
        // The heading depends on the parent's reported subcategory count, not on how many rows are
        // loaded so far.
        if (parentCategory.numSubCategories > 0) {
            item {
                SubcategoryHeading()
            }
        }
        // Rows are keyed by eid, which must be unique because LazyColumn rejects duplicate keys;
        // every row gets the same pages and loading flag, and only the row whose eid matches is
        // drawn expanded.
        items(state.knowledgeBaseCategories, key = { it.eid }) { model ->
            CategoryItem(
                model = model,
                knowledgeBasePages = state.knowledgeBasePages,
                isSubCategory = true,
                isExpanded = model.eid == expandedCategoryEid,
                isLoadingPages = state.isLoadingPages,
                onCategoryClick = onSubCategoryClick,
                onCategoryExpandedCollapsed = onCategoryExpandedCollapsed,
                onArticleClick = { eid -> onArticleClick(eid, true) }
            )
        }
    }
}

@Composable
private fun BackToParentCategories(
    onBackClick: () -> Unit
) {
    // Padding is applied before clickable, so the click and ripple area lies inside the horizontal
    // padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = VallelixTheme.spacing.spacingXl)
            .clickable(onClick = onBackClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Back")
        Text(
            text = stringResource(id = R.string.KB_BACK_TO_ALL_CATEGORIES),
            color = VallelixTheme.colorScheme.textPrimary,
            style = VallelixTheme.typography.textSmMedium
        )
    }
}

@Composable
private fun SubcategoryHeading() {
    // The two padding calls add top and horizontal spacing separately.
    Text(
        text = stringResource(id = R.string.LABEL_SUBCATEGORIES),
        modifier = Modifier
            .padding(top = VallelixTheme.spacing.spacingXl)
            .padding(horizontal = VallelixTheme.spacing.spacingXl),
        color = VallelixTheme.colorScheme.textTertiary,
        style = VallelixTheme.typography.textXsRegular
    )
}

@Composable
private fun ParentCategory(
    model: KnowledgeBaseCategoryUIModel,
    expandedCategoryEid: String?,
    state: KnowledgeBaseCategoriesState,
    onCategoryClick: (KnowledgeBaseCategoryUIModel) -> Unit,
    onCategoryExpandedCollapsed: (KnowledgeBaseCategoryUIModel) -> Unit,
    onArticleClick: (eid: String) -> Unit,
) {
    // It uses the same eid match as the rows, so the parent can be expanded to show its own pages
    // in the shared page list.
    CategoryItem(
        model = model,
        knowledgeBasePages = state.knowledgeBasePages,
        isSubCategory = true,
        isExpanded = model.eid == expandedCategoryEid,
        isLoadingPages = state.isLoadingPages,
        onCategoryClick = onCategoryClick,
        onCategoryExpandedCollapsed = onCategoryExpandedCollapsed,
        onArticleClick = onArticleClick,
    )
}

@Composable
private fun HandleBackClick(onBackClick: () -> Unit) {
    // Active for as long as this screen is in composition.
    BackHandler(onBack = onBackClick)
}

@Preview(showBackground = true)
@Composable
fun SubCategoryPreview(state: KnowledgeBaseCategoriesState) {
    val lazyListState = rememberLazyListState()
    // first() throws if the state holds no categories; the state supplies only the parent, because
    // the screen gets its own view model.
    val parentCategory = state.knowledgeBaseCategories.first()
    // The unnamed lambdas fill onCategoryClick, onSubCategoryClick, onArticleClick and
    // onBackClick, in that order, as no-ops.
    SubCategoriesScreen(
        lazyListState = lazyListState,
        parentCategory = parentCategory,
        {},
        {},
        { _, _ -> },
        {}
    )
}
