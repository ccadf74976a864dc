/*
 * Shows a scrollable list of page tiles with pull-to-refresh and paging in Compose. PageList puts
 * a LazyColumn inside a PullToRefreshBox. The column holds an optional header, then either the
 * empty-state slot or one PageListItem per page, then a trailing item while a load runs. Scroll
 * state goes through shouldLoadMore inside derivedStateOf, and a LaunchedEffect turns a true
 * result into one onLoadMore call. A tap reports the page eid to the caller and logs an analytics
 * event for the given container.
 */
package com.vallelix.feature.knowledgebase.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.vallelix.extensions.shouldLoadMore
import com.vallelix.feature.knowledgebase.pages.PageContainerForAnalytics
import com.vallelix.ui.compose.theme.VallelixTheme
import com.vallelix.ui.models.CustomPageTileUiModel
import com.vallelix.util.compositionlocal.LocalAnalyticsWrapper
import nl.vallelix.bidfood.R

/**
 * Holds no list data of its own, since pages, loading flags and emptiness all come from the
 * caller. isEmpty is not worked out from pages, so the caller must keep the two in step.
 */
@Composable
fun PageList(
    pageContainerForAnalytics: PageContainerForAnalytics,
    pages: List<CustomPageTileUiModel>,
    isLoading: Boolean,
    canLoadMore: Boolean,
    isRefreshing: Boolean,
    isEmpty: Boolean,
    onRefresh: () -> Unit,
    onLoadMore: (Int) -> Unit,
    onPageClick: (String) -> Unit,
    headerContent: @Composable ((Boolean) -> Unit)? = null,
    emptyStateContent: @Composable (() -> Unit)? = null
) {
    val analytics = LocalAnalyticsWrapper.current
    val lazyListState = rememberLazyListState()

    // Keyed on canLoadMore and isLoading because they are plain parameters, not State. Without the
    // keys the derivedStateOf lambda would keep the values from the first composition. Inside,
    // only lazyListState reads are tracked, and observers are told only when the Boolean result
    // flips.
    val loadMore by remember(canLoadMore, isLoading) {
        derivedStateOf {
            lazyListState.shouldLoadMore(isLoading = isLoading, canLoadMore = canLoadMore)
        }
    }

    // True only when a load runs while at least one page is already listed. This separates loading
    // more from a first load with an empty list.
    val isLoadingMore by remember(isLoading) {
        derivedStateOf { isLoading && pages.isNotEmpty() }
    }

    val pullToRefreshState = rememberPullToRefreshState()

    // The effect restarts each time loadMore changes and acts only on a change to true. So each
    // crossing of the threshold gives one call, not one per scroll frame. For example, with 20
    // tiles shown and the list scrolled near its end, it calls onLoadMore(20).
    LaunchedEffect(loadMore) {
        if (loadMore) {
            onLoadMore(pages.size)
        }
    }

    // The default indicator is replaced to pin it at the top centre on a white container, driven
    // by the same state the box uses.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        state = pullToRefreshState,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = pullToRefreshState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = Color.White
            )
        }
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState,
            contentPadding = PaddingValues(0.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            headerContent?.let { header ->
                item {
                    // The header gets isEmpty so it can change its own look when there are no
                    // pages.
                    header.invoke(isEmpty)
                }
            }

            // Pages list / Empty state
            if (isEmpty) {
                // A null emptyStateContent still adds this item, but it draws nothing.
                item {
                    emptyStateContent?.invoke()
                }
            } else {
                // Keying by eid lets scroll position and item state follow each page when the list
                // refreshes or grows. LazyColumn keys must be unique, so two pages with the same
                // eid would fail at runtime.
                items(
                    pages,
                    key = { it.eid },
                ) { item ->
                    PageListItem(
                        imageUrl = item.headerImageUrl ?: "",
                        title = item.title,
                        body = item.body,
                        onClick = {
                            onPageClick(item.eid)
                            analytics.trackPageClick(pageContainerForAnalytics)
                        }
                    )
                }
            }

            // Trailing item while more pages are loading
            if (isLoadingMore) {
                item {
                }
            }
        }
    }
}

/**
 * Draws one tile: a cropped header image on top, then the title and a body clipped to two lines,
 * with an icon overlapping the image edge.
 */
@Composable
private fun PageListItem(
    imageUrl: String,
    title: String,
    body: String,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // padding comes before clickable and background, so the outer 16dp margin is neither tappable
    // nor filled. The border repeats the 12dp shape so its outline matches the clipped corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clickable(onClick = onClick) // Wrap the Box with clickable
            .clip(RoundedCornerShape(12.dp))
            .background(
                color = VallelixTheme.colorScheme.bgSecondary
            )
            .border(
                width = 0.2.dp,
                color = VallelixTheme.colorScheme.utilityGray500,
                shape = RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The call site passes an empty string for a missing header URL, so the gray
            // background is what shows when there is no image or while it loads.
            AsyncImage(
                model = imageUrl,
                contentDescription = "Page Image",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .background(
                        color = Color.Gray
                    )
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    color = VallelixTheme.colorScheme.textPrimary,
                    style = VallelixTheme.typography.textMdSemibold
                )

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = body,
                    color = VallelixTheme.colorScheme.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = VallelixTheme.typography.textXsRegular,
                )
            }
        }

        // As the Box's second child, this is drawn over the Column. With the image 150dp tall, a
        // 40dp box at y=128 spans 128 to 168dp. It therefore sits across the image's bottom edge,
        // 22dp above it and 18dp below, and 12dp in from the start.
        Box(
            modifier = Modifier
                .size(40.dp)
                .align(Alignment.TopStart)
                .offset(x = 12.dp, y = 128.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_page),
                contentDescription = "Page Icon",
                modifier = Modifier.size(20.dp),
                tint = Color.Unspecified // To use the icon's original colors
            )
        }
    }
}

/**
 * Every flag is off and isEmpty is false, so the preview shows only one tile per entry, with no
 * header and no trailing item.
 */
@Composable
private fun PreviewPageList(state: List<CustomPageTileUiModel>) {
    VallelixTheme {
        PageList(
            pageContainerForAnalytics = PageContainerForAnalytics.HOME_PAGE,
            pages = state,
            isLoading = false,
            canLoadMore = false,
            isRefreshing = false,
            isEmpty = false,
            onRefresh = {},
            onLoadMore = {},
            onPageClick = {},
            emptyStateContent = {}
        )
    }
}
