/*
 * Draws the screen for recording a container's empty (tare) weight: an optional red error banner,
 * an instruction text and a button that asks the ScaleViewModel to weigh. All display state comes
 * from the AppState passed in, so the screen redraws only when the caller supplies a new state.
 * The preview builds one state and gives the same object to both the screen and the view model's
 * flow.
 */
package de.tormetra.andorid.selfpickerstation.ui.scale_Screen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.tormetra.andorid.selfpickerstation.ui.theme.SelfpickerStationTheme
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.AppState

@Composable
fun ScreenWithScale(
    uiState: AppState,
    scaleViewModel: ScaleViewModel
) {
    // The context is read while composing, because LocalContext.current is only available there;
    // the click lambda then hands it to getWeighFromScale.
    val context: Context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {

        // The banner appears only when scaleErrorText is non-null, and null removes it completely.
        uiState.scaleErrorText?.let { errorText ->
            Text(
                modifier = Modifier
                    .background(Color.Red)
                    .padding(4.dp)
                    .fillMaxWidth(),
                style = MaterialTheme.typography.labelLarge,
                text = errorText
            )
        }

        Text(modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
            text = "Bitte stellen Sie ihren Behälter auf die Waage und drücken Sie `Leergewicht(Tara) erfassen´." )
        // While isScaling is true the button is disabled, so a second weighing cannot be started
        // during a running one.
        Button(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
            enabled = !uiState.isScaling,
            onClick = { scaleViewModel.getWeighFromScale(context) }
        ) {
            // During weighing, a spinner takes the icon's place and the label stays.
            if (uiState.isScaling) {
                CircularProgressIndicator(color = Color.White)
            } else
                Icon(imageVector = Icons.Filled.Scale, contentDescription = "Scale", modifier = Modifier.padding(end = 4.dp))

            Text(style = MaterialTheme.typography.titleLarge, text = "Leergewicht (Tara) erfassen")

        }
    }
}

@Preview(showBackground = true)
@Composable
fun ScreenWithScalePreview() {
    // The error text is set so the preview shows the banner.
    val state = AppState(scaleErrorText = "Fehler beim Wiegen")
    val flow = MutableStateFlow(state)
    SelfpickerStationTheme{
    // The screen renders from the state argument and does not read the view model's flow.
    ScreenWithScale(uiState = state, scaleViewModel = ScaleViewModel(flow))
    }
}
