/*
 * Reusable composable lambdas: a one-line bold title, a button label and a black cart icon, each
 * reading its text from string resources so it follows the device locale.
 */
package de.tormetra.andorid.selfpickerstation.ui.nav

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import de.tormetra.andorid.selfpickerstation.R
import de.tormetra.andorid.selfpickerstation.ui.theme.md_theme_light_shadow

/**
 * Ellipsis with maxLines = 1 truncates a long station name on a single line instead of letting it
 * wrap.
 */
val stationNameTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.station_name),
        color = md_theme_light_shadow,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * The RowScope receiver means this lambda can only be invoked inside a Row-scoped slot, such as a
 * Material Button's content.
 */
val finishProcessButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.finish_process_button_text),
        fontSize = 19.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * The content description comes from resources so accessibility services read a localized label.
 */
val shoppingCartIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ShoppingCart,
        contentDescription = stringResource(
            id = R.string.shoppingCartIcon
        ),
        tint = Color.Black
    )
}
