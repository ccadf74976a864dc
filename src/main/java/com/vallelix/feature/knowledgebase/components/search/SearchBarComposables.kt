package com.vallelix.feature.knowledgebase.components.search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.vallelix.ui.compose.theme.VallelixTheme
import nl.vallelix.bidfood.R

// The hint and the icons are the shared lambdas of SearchBarLambdas.

/**
 * A one-line search field with the hint, a search icon and a clear icon; [onQueryChange] gets
 * every change of the text.
 */
@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    onQueryChange: (String) -> Unit = {},
) {
    var query by rememberSaveable { mutableStateOf("") }
    TextField(
        value = query,
        onValueChange = {
            query = it
            onQueryChange(it)
        },
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = SearchBarLambdas.hintText,
        leadingIcon = SearchBarLambdas.searchIcon,
        trailingIcon = {
            IconButton(
                onClick = {
                    query = ""
                    onQueryChange("")
                },
                content = SearchBarLambdas.clearIcon
            )
        }
    )
}

@Composable
fun HintText() {
    Text(
        text = stringResource(R.string.SEARCH_PLACEHOLDER),
        color = VallelixTheme.colorScheme.textTertiary,
        style = VallelixTheme.typography.textSmMedium
    )
}
