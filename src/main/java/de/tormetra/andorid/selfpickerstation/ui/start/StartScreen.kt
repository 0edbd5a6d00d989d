/*
 * Shows one large start button in the middle of a full-size column. Each tap goes straight to the
 * caller's onStartBtnClicked callback, so the screen keeps no state and does no navigation itself.
 */
package de.tormetra.andorid.selfpickerstation.ui.start

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.tormetra.andorid.selfpickerstation.R

/**
 * Stateless composable: the caller decides what a start tap does by passing the callback.
 */
@Composable
fun StartScreen(
    onStartBtnClicked: () -> Unit
) {
    // Filling both width and height gives the Center arrangement and the horizontal centring the
    // whole screen to work in. Without this, the column would shrink to the button's size and the
    // button would not sit in the middle.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The button spans the full width less 20dp of padding on each side and is a fixed 300dp
        // tall. The 50dp corner radius rounds its ends. The label comes from a string resource, so
        // it follows the device's configured language.
        Button(
            onClick = onStartBtnClicked,
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .height(300.dp),
            shape = RoundedCornerShape(50.dp),
            content = {
                Text(
                    text = stringResource(R.string.start_button_text),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
            }
        )
    }
}
