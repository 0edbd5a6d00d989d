/*
 * Draws a full-width bar of two equally wide, 70 dp tall buttons side by side. The left one uses
 * the theme's error color with white text, and the right one uses the default filled tonal colors.
 * Labels and click handlers come from the caller, so the bar holds no state of its own.
 */
package de.tormetra.andorid.selfpickerstation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.tormetra.andorid.selfpickerstation.ui.theme.md_theme_light_error

/**
 * Each label and handler pair is positional: the red text and callback go to the left button, and
 * the green ones to the right.
 */
@Composable
fun BottomBar(
    onRedButtonClick: () -> Unit,
    onGreenButtonClick: () -> Unit,
    redButtonText: String,
    greenButtonText: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A weight of 1f on both buttons splits the row width evenly, so the weights leave
        // Arrangement.Start no free space to place.
        FilledTonalButton(
            onClick = onRedButtonClick,
            modifier = Modifier
                .weight(1f)
                .height(70.dp),
            shape = RoundedCornerShape(1.dp),  // Rechtwinklige Ecken
            colors = ButtonDefaults.buttonColors(
                containerColor = md_theme_light_error,  // Hintergrundfärbung
                contentColor = Color.White  // Schriftfarbe
            )
        ) {
            Text(
                redButtonText,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold, )
        }
        // Without a colors argument, this button keeps the FilledTonalButton theme defaults.
        FilledTonalButton(
            onClick = onGreenButtonClick,
            modifier = Modifier
                .weight(1f)
                .height(70.dp),
            shape = RoundedCornerShape(1.dp),  // Rechtwinklige Ecken
        ) {
            Text(
                greenButtonText,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold, )
        }
    }
}
