/*
 * Defines reusable composable lambdas: a reset button's icon and label, plus and minus icons, and
 * a preview that renders ScreenWithoutScale. Labels and icon descriptions come from string
 * resources, so they follow the app's localized strings.
 */
package de.tormetra.andorid.selfpickerstation.ui.scale_Screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import de.tormetra.andorid.selfpickerstation.R
import unnamed.AppState

/**
 * The RowScope receiver lets this be passed as a button's content slot; the text is always white,
 * whatever the theme colors.
 */
val resetButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = stringResource(R.string.refreshIcon)
    )
    Text(
        text = stringResource(R.string.reset),
        color = Color.White,
        style = MaterialTheme.typography.titleLarge
    )
}

val plusIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = stringResource(R.string.addIcon)
    )
}

val minusIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Remove,
        contentDescription = stringResource(R.string.removeIcon)
    )
}

/**
 * Builds a new AppState using its no-argument constructor on each call.
 */
val counterPreviewContent: @Composable () -> Unit = {
    ScreenWithoutScale(
        AppState()
    )
}
