/*
 * Shows a do-not-disturb notice while the state holds a user name, and shows nothing when the
 * state is null. The name fills the placeholder in the string resource. The text uses the default
 * style in the banner colour at 15 sp.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.vallelix.ui.compose.theme.defaultTextStyle

import nl.vallelix.bidfood.R

@Composable
internal fun ConversationThreadDndBanner(dndUserName: MutableState<String?>) {
    // Reading the state during composition makes the banner recompose when the name is set or
    // cleared.
    dndUserName.value?.let {
        Text(
            modifier = Modifier.padding(dimensionResource(R.dimen.view_default_margin)),
            style = defaultTextStyle.copy(colorResource(R.color.banner_dnd_text_color), fontSize = 15.sp),
            text = stringResource(R.string.USER_IS_DO_NOT_DISTURB, it)
        )
    }
}
