/*
 * Holds reusable composable lambdas: two empty ones for content and icon slots, and a preview
 * sample of the alert dialog.
 */
package de.tormetra.andorid.selfpickerstation.ui.check

import androidx.compose.runtime.Composable
import unnamed.AppState

internal object ComposableSingletonsAlertDialogUIKt {
  internal val emptyContent: @Composable () -> Unit = {
  }

  internal val noIcon: @Composable () -> Unit = {
  }

  // Beispielzustand mit geöffnetem Abbruch-Dialog
  internal val openAbortDialogSample: @Composable () -> Unit = {
    val appState = AppState().apply {
      // Setting this before the call makes the dialog render open.
      showAbortDialog.value = true
    }
    AlertDialogUI(appState, "Test-Titel", "Dies ist ein Test-Text", "Abbrechen", "Testen", noIcon, {}) { }
  }
}
