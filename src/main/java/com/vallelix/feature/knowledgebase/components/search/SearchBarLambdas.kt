/*
 * Keeps four fixed composable lambdas in one object so callers can pass the same instances as
 * slots for hint text, a search icon, a clear icon and a search bar.
 */
package com.vallelix.feature.knowledgebase.components.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the search bar components.
object SearchBarLambdas {

    /**
     * As an object property, each lambda is a single instance reused everywhere.
     */
    internal val hintText: @Composable () -> Unit = @Composable {
        HintText()
    }

    /**
     * The content description gives accessibility services a spoken label.
     */
    internal val searchIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Default.Search, contentDescription = "Search Icon")
    }

    internal val clearIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Clear Search")
    }

    /**
     * Calls SearchBar with no arguments, so it relies on that composable's defaults.
     */
    internal val searchBar: @Composable () -> Unit = @Composable {
        SearchBar()
    }
}
