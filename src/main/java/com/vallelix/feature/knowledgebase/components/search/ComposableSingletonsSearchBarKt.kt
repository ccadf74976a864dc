package com.vallelix.feature.knowledgebase.components.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the search bar components.
object `ComposableSingletons$SearchBarKt` {

    /**
     * Held as a val in an object, so every caller reuses one lambda instance rather than
     * allocating a new one per composition.
     */
    internal val `lambda-76903108`: @Composable () -> Unit = @Composable {
        HintText()
    }

    internal val `lambda-166633755`: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Default.Search, contentDescription = "Search Icon")
    }

    internal val `lambda-420682171`: @Composable () -> Unit = @Composable {
        // Screen readers announce this description for the clear icon.
        Icon(imageVector = Icons.Default.Close, contentDescription = "Clear Search")
    }

    internal val `lambda-1415070458`: @Composable () -> Unit = @Composable {
        SearchBar()
    }
}
