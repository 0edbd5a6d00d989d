/*
 * Builds the UI around one AppState held in a MutableStateFlow. The flow is created once per
 * composition, given to both view models, and collected so each new value re-renders Navigation.
 * Remembered values survive recomposition but not activity recreation.
 */
package de.tormetra.andorid.selfpickerstation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import de.tormetra.andorid.selfpickerstation.ui.check.CheckViewModel
import de.tormetra.andorid.selfpickerstation.ui.nav.Navigation
import de.tormetra.andorid.selfpickerstation.ui.scale_Screen.ScaleViewModel
import de.tormetra.andorid.selfpickerstation.ui.theme.SelfpickerStationTheme
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.AppState

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            //create the shared app state, once: kept over recompositions
            val appStateFlow = remember { MutableStateFlow(
                AppState()
            ) }
            // Collecting as state makes this composition re-run whenever the flow emits a new
            // AppState.
            val state by appStateFlow.collectAsState()

            //Check Viewmodel to interact with the global state
            val checkViewModel = remember { CheckViewModel(appStateFlow) }
            // Receives the same flow instance as the check view model, so both act on one shared
            // state.
            val scaleViewModel = remember { ScaleViewModel(appStateFlow) }
            SelfpickerStationTheme {
                Navigation(state, scaleViewModel, checkViewModel)
            }
        }
    }
}
