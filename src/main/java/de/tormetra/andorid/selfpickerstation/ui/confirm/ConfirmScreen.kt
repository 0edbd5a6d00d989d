/*
 * Confirms that a container was recorded. It shows the number and tare of the last container in
 * the list and the running total. A button hands control back through onCheckScreen. Nothing is
 * drawn while the list is empty.
 */
package de.tormetra.andorid.selfpickerstation.ui.confirm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import unnamed.AppState

@Composable
fun ConfirmScreen(uiState: AppState, onCheckScreen: ()->Unit) {

    // Guards the last() calls below, which throw on an empty list; with no containers the screen
    // stays blank.
    if(uiState.listOfPickingContainers.isNotEmpty()){
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {

            // For example, with last container 7, tara 2.5 and three stored, the text names
            // container 7 at 2.5 Kg, then total 3 on a new line.
            Text(
                text = "Behälter Nr."+uiState.listOfPickingContainers.last().number+" mit Leergewicht "+uiState.listOfPickingContainers.last().tara+" Kg wurde erfasst.\r\n" +
                        " Behälter insgesamt: "+uiState.listOfPickingContainers.size,
                modifier = Modifier.padding(30.dp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )

            // Only invokes the callback and changes no state itself.
            FilledTonalButton(
                onClick = onCheckScreen,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .height(60.dp),
                shape = MaterialTheme.shapes.extraLarge,
            ) {
                Text(text = "Weiter")
            }

        }
    }
}
