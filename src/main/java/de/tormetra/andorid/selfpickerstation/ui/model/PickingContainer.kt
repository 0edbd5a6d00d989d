/*
 * Mutable holder of a container number, tara value and optional timestamp, all defaulted.
 */
package de.tormetra.andorid.selfpickerstation.ui.model

data class PickingContainer(var number:Int? = null, var tara: Double = 0.0, var timestamp: String? = null) {
}
