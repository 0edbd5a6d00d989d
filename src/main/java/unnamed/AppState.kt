package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import de.tormetra.andorid.selfpickerstation.ui.model.PickingContainer

/**
 * The app's shared state. MainActivity keeps it in one MutableStateFlow that both view models
 * update; the screens read the current value.
 */
data class AppState(
    val listOfPickingContainers: List<PickingContainer> = emptyList(),
    val pickingContainer: PickingContainer = PickingContainer(),
    val showAbortDialog: MutableState<Boolean> = mutableStateOf(false),
    var taraHasError: Boolean = false,
    val isScaling: Boolean = false,
    val scaleErrorText: String? = null,
    val hasPickingContainers: Boolean = false
)
