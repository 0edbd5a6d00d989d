/*
 * Typed navigation destinations whose route strings are the names of matching Screen enum
 * constants, so renaming a constant changes the route.
 */
package de.tormetra.andorid.selfpickerstation.ui.nav

/**
 * navigation item sealed class
 */
sealed class NavigationItem(val route: String) {
    /**
     * The route here is the string START.
     */
    data object StartScreen : NavigationItem(Screen.START.name);
    data object EnterContainerWithoutScaleScreen : NavigationItem(Screen.ENTER_CONTAINER_WITHOUT_SCALE_SCREEN.name);
    data object EnterContainerWithScaleScreen : NavigationItem(Screen.ENTER_CONTAINER_WITH_SCALE_SCREEN.name);
    data object CheckScreen : NavigationItem(Screen.CHECK_SCREEN.name);
    data object ConfirmScreen : NavigationItem(Screen.CONFIRM_SCREEN.name);
}
