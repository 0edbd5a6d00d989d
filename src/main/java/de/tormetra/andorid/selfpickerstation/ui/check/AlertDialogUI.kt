/*
 * Shows a modal confirmation dialog built with Jetpack Compose. AlertDialogUI wraps a Dialog whose
 * content is a card that stacks an icon, a title band, a message and a two-button footer. The
 * caller passes the texts and two click lambdas, which pass unchanged through DialogContent to the
 * footer buttons. Back press and outside taps are turned off, so the buttons are the user's only
 * way to act, and the dialog stays on screen for as long as the caller composes it.
 */
package de.tormetra.andorid.selfpickerstation.ui.check

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import de.tormetra.andorid.selfpickerstation.ui.theme.SelfpickerStationTheme
import unnamed.AppState

/**
 * Only the dismiss request touches the shared state, by setting showAbortDialog to false. Both
 * dismiss gestures are disabled, so closing the dialog after a button tap rests with the callbacks
 * the caller passes in.
 */
@Composable
fun AlertDialogUI(
    uiState: AppState, title: String, message: String, cancelButtonText: String, confirmButtonText: String,
    icon: @Composable () -> Unit = { Icon(Icons.Default.Info, null) },
    onConfirmBtnClick: () -> Unit,
    onCancelBtnClick: () -> Unit
) {
    // Abort dialog
    Dialog(
        onDismissRequest = { uiState.showAbortDialog.value = false },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // The arguments are positional, so the confirm callback must come first and the cancel
        // callback second to match allowButtonAction and cancelButtonClick.
        DialogContent(onConfirmBtnClick,
            onCancelBtnClick,
            title, message,
            cancelButtonText,
            confirmButtonText,
            icon)
    }
}

/**
 * Lays out the card body from top to bottom, aligned to the start edge. The icon slot shows an
 * info icon unless AlertDialogUI's caller passes its own.
 */
@Composable
private fun DialogContent(
    allowButtonAction: () -> Unit,
    cancelButtonClick: () -> Unit,
    title: String,
    message: String,
    cancelButtonText: String,
    confirmButtonText: String,
    icon: @Composable () -> Unit
) {
    Card(
        shape = RoundedCornerShape(10.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            icon()
            Title(title)
            HorizontalDivider()
            Message(message)
            HorizontalDivider()
            // Footer takes the cancel callback first and the confirm callback last, which is the
            // reverse of DialogContent's own parameter order.
            Footer(cancelButtonClick, cancelButtonText, confirmButtonText, allowButtonAction)
        }
    }
}

@Composable
private fun Footer(
    cancelButtonClick: () -> Unit,
    cancelButtonText: String,
    confirmButtonText: String,
    confirmButtonClick: () -> Unit
) {
    // SpaceBetween pushes the cancel button to the start edge and the confirm button to the end
    // edge. The 10 dp top padding separates the buttons from the divider above them.
    Row(
        modifier = Modifier
            .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        OutlinedButton(
            onClick = { cancelButtonClick() }, modifier = Modifier.padding(horizontal = 8.dp)
        ) {
            Text(text = cancelButtonText, fontWeight = FontWeight.Bold)
        }
        // A red container with black bold text sets the confirm action apart from the outlined
        // cancel button.
        FilledTonalButton(
            onClick = { confirmButtonClick() },
            modifier = Modifier.padding(horizontal = 8.dp),
            colors = ButtonDefaults.filledTonalButtonColors(containerColor = Color.Red)
        ) { Text(text = confirmButtonText, color = Color.Black, fontWeight = FontWeight.Bold) }
    }
}

/**
 * Fills the full width with 8 dp padding and uses the bodyLarge style.
 */
@Composable
fun Message(message: String) {
    Text(
        text = message, modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp), style = MaterialTheme.typography.bodyLarge
    )
}

@Composable
fun Title(title: String) {
    // The Column gives the title a full-width band in the secondaryContainer colour behind the
    // padded text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.secondaryContainer),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title, modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp), style = MaterialTheme.typography.titleLarge
        )
    }
}

/**
 * Renders the dialog inside SelfpickerStationTheme with sample German texts, and a plain text
 * takes the place of the icon.
 */
@Preview(showBackground = true)
@Composable
fun AlertDialogPreview() {
    SelfpickerStationTheme {
        AlertDialogUI(uiState = TODO(),
            title = "Budget übertragen?",
            message = "Nur mit Fahrzeug- und Systembesitzer absprechen",
            cancelButtonText = "Abbrechen",
            confirmButtonText = "Einchecken",
            icon = { Text("Info") },
            onConfirmBtnClick = { TODO() },
            onCancelBtnClick = { TODO() })
    }
}
