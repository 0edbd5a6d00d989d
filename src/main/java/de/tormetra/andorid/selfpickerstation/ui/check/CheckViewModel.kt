/*
 * Holds the shared app state flow and shrinks its picking container list, either clearing it and
 * resetting the has-containers flag or dropping one container.
 */
package de.tormetra.andorid.selfpickerstation.ui.check

import androidx.lifecycle.ViewModel
import de.tormetra.andorid.selfpickerstation.ui.model.PickingContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import unnamed.AppState

class CheckViewModel(val uiState: MutableStateFlow<AppState>) : ViewModel() {

    /**
     * Leert die Liste komplett
     */
    fun removeContainersList() {
        // Skips the update when the list is already empty, so no new state is written.
        if (uiState.value.listOfPickingContainers.isNotEmpty()) {
            uiState.update {
                it.copy(
                    listOfPickingContainers = emptyList(),
                    hasPickingContainers = false
                )
            }
        }
    }
    fun removeContainerFromList(pickingContainer: PickingContainer) {
        // List minus drops only the first equal element; an absent container leaves the list as it
        // was.
        uiState.update {
            it.copy(
                listOfPickingContainers = it.listOfPickingContainers - pickingContainer
            )
        }
    }
}
