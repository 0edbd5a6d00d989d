/*
 * Renders the check screen as one scrolling list: a header, one row per picking container taken
 * from the app state, and a final QR code item built from that same state. Each row shows the
 * container's number and empty weight, plus a delete button. The button does not delete anything
 * directly. It opens a confirmation dialog, and only confirming it passes that container to the
 * caller's deletion callback. Removing the container is therefore left to whoever owns the state,
 * and the screen simply recomposes from the updated list.
 */
package de.tormetra.andorid.selfpickerstation.ui.check

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.tormetra.andorid.selfpickerstation.R
import de.tormetra.andorid.selfpickerstation.ui.model.PickingContainer

import unnamed.AppState

/**
 * The LazyColumn items appear in declaration order: header first, then the containers, then the QR
 * code item. With an empty container list, only the header and the QR code item are shown.
 */
@Composable
fun CheckScreen(
    uiState: AppState,
    onDeletePickingContainer: (PickingContainer) -> Unit
) {

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        LazyColumn() {
            item {
                Header()
            }

            // Emits one row per list entry, in list order. No key is supplied, so Compose
            // identifies each row by its position in the list.
            items(uiState.listOfPickingContainers) { pickingContainer ->
                ItemsList(
                    uiState,
                    pickingContainer,
                    onDeletePickingContainer
                )
            }
            item {
                QrCodeComposable(uiState)
            }
        }
    }
}

/**
 * Draws a single container row together with its own delete confirmation. The screen-wide state is
 * passed through only so the dialog can receive it.
 */
@Composable
fun ItemsList(
    uiState: AppState,
    pickingContainer: PickingContainer,
    onDeletePickingContainer: (PickingContainer) -> Unit
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // This flag belongs to this row alone and starts as false, so no dialog is shown
        // initially. It survives recomposition but is lost once the row leaves composition, for
        // example when it scrolls out of the lazy list.
        val openAlert = remember { mutableStateOf(false) }

        ListItem(
            headlineContent = {
                Text(
                    text = "Behälter Nr. " + pickingContainer.number,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            },
            //Leergewicht
            supportingContent = {
                Text(
                    text = "Leergewicht: " + pickingContainer.tara.toString() + " Kg",
                    fontSize = 18.sp,

                    style = MaterialTheme.typography.bodyLarge
                )
            },

            leadingContent = {
                Icon(
                    Icons.Filled.ShoppingCart,
                    contentDescription = null
                )
            },

            trailingContent = {

                Button(
                    onClick = { openAlert.value = true },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = Color.Red
                    ),
                ) {
                    Icon(Icons.Default.Delete, contentDescription = "")

                }

            }

        )
        HorizontalDivider()

        // The dialog exists only while the flag is true. Confirming first clears the flag and then
        // calls the deletion callback with this row's container. Cancelling only clears the flag,
        // so the list stays unchanged.
        if (openAlert.value) {
            AlertDialogUI(
                uiState = uiState,
                title = stringResource(R.string.alert_dialog_checkscreen_titel),
                message = stringResource(R.string.alert_dialog_checkscreen_message),
                cancelButtonText = stringResource(R.string.cancel),
                confirmButtonText = stringResource(R.string.alert_dialog_checkscreen_confirm_Button_text),
                onConfirmBtnClick = {
                    openAlert.value = false
                    onDeletePickingContainer(pickingContainer)

                },
                onCancelBtnClick = {
                    openAlert.value = false
                }
            )

        }
    }
}


//Header
@Composable
internal fun Header(modifier: Modifier = Modifier) {
    // The title stretches to full width and is centered. It gets 8dp of padding from the box plus
    // 10dp from the text itself.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        Text(
            text = stringResource(R.string.checkscreen_header_text),
            modifier = Modifier.padding(10.dp),

            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
