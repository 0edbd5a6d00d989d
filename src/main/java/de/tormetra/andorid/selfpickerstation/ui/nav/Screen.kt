/*
 * Screen identifiers; NavigationItem uses each constant's name as its route string.
 */
package de.tormetra.andorid.selfpickerstation.ui.nav

/**
 * Possible navigation screens
 */
enum class Screen {
    START,
    ENTER_CONTAINER_WITHOUT_SCALE_SCREEN,
    ENTER_CONTAINER_WITH_SCALE_SCREEN,
    CHECK_SCREEN,
    CONFIRM_SCREEN,
}
