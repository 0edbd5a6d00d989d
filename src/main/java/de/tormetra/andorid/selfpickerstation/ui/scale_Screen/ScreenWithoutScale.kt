/*
 * Shows a screen for entering a container's tare weight by hand, one digit at a time. The tare is
 * formatted to three decimals and split into one cell per character. Each digit cell has plus and
 * minus buttons that change only that cell; the cells are then joined and parsed back into
 * pickingContainer.tara. The cells are remembered state filled once from the tare, so afterwards
 * data flows from the cells to the model and not back. A reset button sets the tare to zero.
 */
package de.tormetra.andorid.selfpickerstation.ui.scale_Screen

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.tormetra.andorid.selfpickerstation.R
import de.tormetra.andorid.selfpickerstation.ui.theme.SelfpickerStationTheme

import java.text.DecimalFormatSymbols

import unnamed.AppState

@Composable
fun ScreenWithoutScale(uiState: AppState) {

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Text at the top
        Text(
            text = stringResource(R.string.input_tara_weight_text),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 40.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )

        // Counter (digits, buttons, '.')
        Counter(uiState = uiState)
    }
}


@Composable
fun Counter(uiState: AppState) {
    // One state per character of the formatted tara
    val digits = formatNumber(uiState.pickingContainer.tara)
    // remember has no key, so the cells keep the tare from the first composition; later changes to
    // uiState.pickingContainer.tara do not refill them.
    val digitStates = remember { digits.map { mutableStateOf(it) } }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {// The number entry fields
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Render one cell per character of the formatted number (e.g. "10.000")
            // The decimal separator is shown as fixed text without +/- buttons or state changes
            val decimalSeparator = DecimalFormatSymbols.getInstance().decimalSeparator
            // digits is recomputed from the current tare on each recomposition and is read by the
            // same index as digitStates, so both lists are treated as having the same length and
            // positions.
            digits.forEachIndexed { index, character ->
                if (character==decimalSeparator.toString()) {
                    // Fixed separator (not editable)
                    CounterText(
                        modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
                        text = character
                    )
                } else {
                    Column(
                        modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Plus button above the number
                        PlusButton(
                            onClick = {
                                val digit = digitStates[index].value.toInt()
                                if (digit < 9) {
                                    // A cell stops at 9 and does not carry into the next cell;
                                    // updateCount still runs even when the digit is already 9.
                                    digitStates[index].value = (digit+1).toString()
                                }
                                updateCount(digitStates,uiState)
                            },
                            modifier = Modifier.testTag("PlusButton_text_${index}")
                        )

                        // The tag index counts the separator's position too, so for "10.000" the
                        // digit tags are 0, 1, 3, 4 and 5.
                        CounterText(
                            modifier = Modifier.testTag("counter_text_${index}"),
                            text = digitStates[index].value
                        )

                        // Minus button below the number
                        MinusButton(
                            onClick = {
                                if (digitStates[index].value.toInt() > 0) {
                                    // A cell stops at 0 and does not borrow from the next cell;
                                    // the tare is only updated when a digit actually changed.
                                    digitStates[index].value = (digitStates[index].value.toInt()-1).toString(); updateCount(digitStates,uiState)
                                }
                            },
                            modifier = Modifier.testTag("MinusButton_text_${index}")
                        )
                    }
                }
            }
        }

        Text(
            text = stringResource(R.string.unit),
            modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            style = MaterialTheme.typography.headlineLarge
        )

        // Reset button
        Button(
            onClick = {resetCount(uiState, digitStates); },
            modifier = Modifier.padding(50.dp).fillMaxWidth()
        ) {
            resetButtonContent()
        }

    }
}

/**
 * Formats the tare with the default locale, so 2.5 becomes "2.500" or "2,500", and then splits it
 * into single-character strings such as ["2", ".", "5", "0", "0"].
 */
private fun formatNumber(countIn: Double): List<String> {
val counted = String.format("%.3f", countIn);
return counted.toList().map { it.toString() };
}

private fun updateCount(digitStates: List<MutableState<String>>, state: AppState) {
    // The cells are read in display order, so joining them rebuilds the formatted number.
    val digits = digitStates.map { it.value }
    val numberString = digits.joinToString(separator = "")
    // A comma separator is turned into a dot before parsing, so "10,500" is stored as 10.5. Any
    // string that does not parse sets the tare to 0.0.
    state.pickingContainer.tara = numberString.replace(",",".").toDoubleOrNull() ?: 0.0
}

// Resets the tara to zero and the digit cells to their initial values
private fun resetCount(state: AppState, digitStates:  List<MutableState<String>>) {
    // The tare is set directly instead of through updateCount, so the model is zero whatever the
    // cells show afterwards.
    state.pickingContainer.tara = 0.0
    digitStates.forEachIndexed { index, digitState ->
        if (digitState.value != DecimalFormatSymbols.getInstance().decimalSeparator.toString()) {
            digitState.value = if (index == 1) "." else "0"
        }
    }
}

/**
 * Shared text style for digit cells and the fixed separator, so both line up at the same size.
 */
@Composable
private fun CounterText(
    modifier: Modifier = Modifier,
    text: String
){
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.headlineLarge
    )
}

@Composable
private fun PlusButton (onClick: () -> Unit,
               modifier: Modifier = Modifier) {
    // Passes the caller's modifier through, so the test tag set in Counter stays on the button.
    ButtonWithIcon(
        onClick = onClick,
        icon = {
            plusIcon()
        },
        modifier = modifier
    )
}

@Composable
private fun ButtonWithIcon(
    onClick: () -> Unit,
    modifier : Modifier = Modifier,
    icon : @Composable () -> Unit
) {
    // The top padding is appended after the caller's modifier rather than replacing it.
    Button (
        onClick = onClick,
        modifier = modifier.padding(top = 4.dp)
    ) {
        icon()
    }
}

@Composable
private fun MinusButton (onClick: () -> Unit,
                modifier: Modifier = Modifier) {
    ButtonWithIcon(
        onClick = onClick,
        icon = {
            minusIcon()
        },
        modifier = modifier
    )
}


/**
 * The two previews render the same content in the light and night UI modes.
 */
@Preview(showSystemUi = true,
    showBackground = true)
@Preview(showSystemUi = true,
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
fun CounterPreview(){
    SelfpickerStationTheme () {
        counterPreviewContent()
    }
}
