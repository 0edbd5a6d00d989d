package de.tormetra.andorid.selfpickerstation.ui.confirm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import unnamed.AppState

class ConfirmViewModel (val uiState: MutableStateFlow<AppState>) : ViewModel(){

    /**
     * On an empty list nothing is updated, so isScaling keeps its current value.
     */
    fun removeContainersList(){
        if (uiState.value.listOfPickingContainers.isNotEmpty()){
            uiState.update { currentState -> currentState.copy(listOfPickingContainers = emptyList(), isScaling = false) }
        }
    }
}
