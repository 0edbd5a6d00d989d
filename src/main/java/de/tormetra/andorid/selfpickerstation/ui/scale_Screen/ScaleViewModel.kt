/*
 * Holds the shared AppState flow and drives a scale workflow: a tare request is sent to the scale
 * connection, and the resulting container is serialized to JSON and printed as a QR code.
 * Confirmed containers are appended to a list in state. Printing follows a fixed order on one
 * queue: init, then print, then finish. A failure at any stage writes scaleErrorText, clears
 * isScaling and cancels that queue.
 */
package de.tormetra.andorid.selfpickerstation.ui.scale_Screen

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.tormetra.android.pos.connect.base.ConnectContextWrapper
import com.tormetra.android.pos.connect.wiegen.IWiEgenConnect
import com.tormetra.android.pos.connect.wiegen.WiEgenConnectFactory
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelQueueParams
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams
import com.tormetra.android.wiegen.print.PrintablesBuilder
import com.tormetra.android.wiegen.print.dto.Alignment
import com.tormetra.android.wiegen.print.dto.PrintQRCode
import com.tormetra.android.wiegen.print.dto.Printable
import de.tormetra.andorid.selfpickerstation.ui.model.PickingContainer
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppState

class ScaleViewModel(val uiState: MutableStateFlow<AppState>) : ViewModel() {

    /**
     * A single fixed id is used for init, print, finish and cancel, so every weighing reuses the
     * same queue.
     */
    val queueId = "selfpicker-test"
    val gson = Gson()

    fun addPickingContainer(onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch {
            // An exact tara of 0.0 counts as not yet weighed, so onError runs and nothing is
            // added.
            if (uiState.value.pickingContainer.tara == 0.0) {
                onError()
                return@launch
            }
            // This is the object held in state, so setting number and timestamp changes it in
            // place before it is copied into the list.
            val pickingContainer: PickingContainer = uiState.value.pickingContainer
            // Numbering starts at 1 and follows the list size, so with two containers listed the
            // new one gets number 3.
            pickingContainer.number = uiState.value.listOfPickingContainers.size + 1
            // The Z is quoted literal text after local time with milliseconds; the tare path
            // formats its timestamp without milliseconds.
            pickingContainer.timestamp = LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            uiState.update {
                it.copy(
                    listOfPickingContainers = it.listOfPickingContainers + pickingContainer,
                    showAbortDialog = mutableStateOf(false),
                    pickingContainer = PickingContainer()
                )
            }
            onSuccess()
        }
    }

    /**
     * Both branches close the abort dialog, but only a non-empty list is replaced with an empty
     * one.
     */
    fun clearPickingContainerList() {
        if (uiState.value.listOfPickingContainers.isNotEmpty()) {
            uiState.update { it.copy(listOfPickingContainers = emptyList(), showAbortDialog = mutableStateOf(false)) }
        } else {
            uiState.update { it.copy(showAbortDialog = mutableStateOf(false)) }
        }
    }

    fun getWeighFromScale(context: Context) {
        viewModelScope.launch {
            // Every path below ends by resetting isScaling, either on success after finish or in
            // one of the exceptionally handlers.
            uiState.update { it.copy(isScaling = true, scaleErrorText = null) }
            // isScaling is already true during this one-second suspension, so the UI can show
            // progress before the scale is contacted.
            delay(1000)
            val wc = WiEgenConnectFactory.getConnect()

            val builder = PrintablesBuilder(
                context,
                560,
                Alignment.CENTER_ALIGN,
                0,
                1,
                false,
                24f
            )
            builder.text("TARA des Behälters:")
            builder.text(" %weight ", 2)

            val printables = builder.printables
            val contextWrapper = ConnectContextWrapper(context)

            // printQRCode only starts the print chain and returns at once, so this future
            // completes before printing finishes.
            val printQRCodeCompletableFuture = wc.tara(
                contextWrapper,
                TaraParams(printables, null)
            ).thenApply { result ->
                val pickingContainer = PickingContainer(
                    tara = result.tara,
                    timestamp = LocalDateTime.now()
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))

                )
                val pickingContainerJson = gson.toJson(pickingContainer)
                printQRCode(pickingContainerJson, wc, contextWrapper)
            }
            // This handler covers only the tare call and the JSON and print-start step;
            // print-chain failures go to onPrintQRCodeFailed.
            printQRCodeCompletableFuture.exceptionally { ex ->
                uiState.update { it.copy(isScaling = false, scaleErrorText = "Fehler beim Wiegen:\n" + ex.message) }
                Log.e("SCALEVIEWMODEL", "Error", ex)
            }
        }
    }

    private fun onPrintQRCodeFailed(
        ex: Throwable,
        wc: IWiEgenConnect,
        contextWrapper: ConnectContextWrapper
    ) {
        uiState.update { it.copy(isScaling = false, scaleErrorText = "Fehler beim Wiegen:\n" + ex.message) }
        // Cancelling by queueId discards the shared queue, so a later weighing can start again
        // with init.
        wc.cancelQueue(contextWrapper, CancelQueueParams(queueId));
    }

    private fun printQRCode(
        qrCodeContent: String,
        wc: IWiEgenConnect,
        contextWrapper: ConnectContextWrapper,
    ) {
        // Every stage has its own exceptionally handler, and each one completes normally. A
        // failure therefore triggers onPrintQRCodeFailed exactly once: an init error skips the
        // print step, and a finish error stays in the innermost handler.
        wc.init(contextWrapper, InitQueueParams(queueId, queueId, ArrayList()))
            .thenCompose {
                val printables: List<Printable> = arrayListOf(
                    PrintQRCode(Alignment.CENTER_ALIGN, qrCodeContent, 8, 0).apply {
                        linefeedsAfter = 8
                        // The QR code is the only printable; linefeedsAfter and isCutPaper end the
                        // label after it.
                        isCutPaper = true
                    })
                wc.print(contextWrapper, PrintParams(queueId, printables))
                    .thenCompose {
                        // Finish receives an empty printable list, because the QR code was already
                        // queued by print.
                        wc.finish(contextWrapper, FinishQueueParams(queueId, ArrayList<Printable>()))
                            .thenApply {
                                uiState.update { it.copy(isScaling = false, scaleErrorText = null) }
                            }
                            .exceptionally { ex -> onPrintQRCodeFailed(ex, wc, contextWrapper) }

                    }.exceptionally { ex -> onPrintQRCodeFailed(ex, wc, contextWrapper) }

            }.exceptionally { ex -> onPrintQRCodeFailed(ex, wc, contextWrapper) }
    }

}
