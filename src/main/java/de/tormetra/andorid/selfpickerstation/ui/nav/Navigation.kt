/*
 * Builds the app's single screen frame, a Scaffold whose top bar, bottom bar and body all follow
 * the current navigation route. The NavHost starts on the scale entry screen and hosts five
 * routes: start, container entry with and without scale, confirm and check. The bottom bar is
 * picked from the observed back stack entry, and its buttons move the user between routes or call
 * ScaleViewModel and CheckViewModel. Screens, bars and dialogs share one AppState, so a flag set
 * in a bar, such as showAbortDialog, is read by the dialog drawn inside the route's composable.
 * Every route blocks the system back key, so the bars and dialogs are the only way to navigate.
 */
package de.tormetra.andorid.selfpickerstation.ui.nav

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import de.tormetra.andorid.selfpickerstation.R
import de.tormetra.andorid.selfpickerstation.ui.BottomBar
import de.tormetra.andorid.selfpickerstation.ui.check.AlertDialogUI
import de.tormetra.andorid.selfpickerstation.ui.check.CheckScreen
import de.tormetra.andorid.selfpickerstation.ui.check.CheckViewModel
import de.tormetra.andorid.selfpickerstation.ui.confirm.ConfirmScreen
import de.tormetra.andorid.selfpickerstation.ui.scale_Screen.ScaleViewModel
import de.tormetra.andorid.selfpickerstation.ui.scale_Screen.ScreenWithoutScale
import de.tormetra.andorid.selfpickerstation.ui.scale_Screen.ScreenWithScale
import de.tormetra.andorid.selfpickerstation.ui.start.StartScreen
import de.tormetra.andorid.selfpickerstation.ui.theme.md_theme_light_shadow

import unnamed.AppState

@Composable
fun Navigation(
    uiState: AppState,
    scaleViewModel: ScaleViewModel,
    checkViewModel: CheckViewModel
) {

    val navController: NavHostController = rememberNavController()
    // Reading the back stack as state makes this composable recompose after each navigate call, so
    // the when block below always matches the visible route.
    val backStackEntry  = navController.currentBackStackEntryAsState()
    val currentScreen = backStackEntry.value?.destination?.route

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(text = "Mein Einkauf")
                },
                actions = {
                    if(navController.currentDestination?.route != NavigationItem.EnterContainerWithScaleScreen.route) {
                    // The count is read from uiState on each recomposition, so the badge follows
                    // the picking container list.
                    CartButton(
                        containersCount = uiState.listOfPickingContainers.size,
                        onClick = { navController.navigate(NavigationItem.CheckScreen.route) }
                    )  } },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = MaterialTheme.colorScheme.primary)
            )
        },

        bottomBar = {
            when (currentScreen) {
                // The red button only raises showAbortDialog; the AbortDialog composed in this
                // route's NavHost entry shows the question. Saving moves on to ConfirmScreen only
                // when addPickingContainer reports success, otherwise taraHasError is set and the
                // user stays here.
                NavigationItem.EnterContainerWithoutScaleScreen.route ->
                    BottomBar(
                        onRedButtonClick = { uiState.showAbortDialog.value = true },
                        onGreenButtonClick = {
                            scaleViewModel.addPickingContainer(
                                onSuccess = { navController.navigate(NavigationItem.ConfirmScreen.route) },
                                onError = { uiState.taraHasError = true }
                            ) },
                        redButtonText = stringResource(id = R.string.cancel),
                        greenButtonText = stringResource(id = R.string.save),
                    )
                // The scale entry screen gets no bottom bar.
                NavigationItem.EnterContainerWithScaleScreen.route -> {

                }
                // On the confirm screen the green button goes on to the check screen, and the red
                // one opens the same abort dialog.
                NavigationItem.ConfirmScreen.route -> {
                    BottomBar(
                        onRedButtonClick = { uiState.showAbortDialog.value = true },
                        onGreenButtonClick = {
                            navController.navigate(NavigationItem.CheckScreen.route)
                        },
                        redButtonText = stringResource(id = R.string.cancel),
                        greenButtonText = stringResource(id = R.string.done),
                    )
                }

                // The check screen shows a single full-width pay button instead of the red and
                // green bar.
                NavigationItem.CheckScreen.route -> {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Navigation to StartScreen runs before the containers list is removed, so
                        // the back stack is reset before the list is emptied.
                        Button(
                            onClick = {
                                navigateToStart(navController)
                                checkViewModel.removeContainersList()
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(70.dp),
                            shape = RoundedCornerShape(1.dp),
                        ) {
                            Text("Bezahlen", fontSize = 20.sp)
                        }
                    }
                }
            }
        },
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = NavigationItem.EnterContainerWithScaleScreen.route,
            modifier = Modifier.padding(innerPadding)
        ) {
            composable(route = NavigationItem.StartScreen.route) {
                // An empty handler with enabled set to true consumes the system back press, so the
                // user cannot leave this screen that way.
                BackHandler(true) {
                    // Override back button
                }
                // Starting a purchase always opens the scale entry screen.
                StartScreen ( onStartBtnClicked = { navController.navigate(NavigationItem.EnterContainerWithScaleScreen.route)}  )
            }

            composable(route = NavigationItem.EnterContainerWithoutScaleScreen.route) {
                BackHandler(true) {
                    // Override back button
                }
                ScreenWithoutScale(uiState = uiState)
                // Confirming the abort clears the picking container list and then resets the back
                // stack to StartScreen.
                AbortDialog(uiState = uiState) { scaleViewModel.clearPickingContainerList();navigateToStart(navController) }
            }

            composable(
                route = NavigationItem.EnterContainerWithScaleScreen.route
            ) {
                BackHandler(true) {
                    // Override back button
                }
                ScreenWithScale(uiState = uiState, scaleViewModel = scaleViewModel)
            }

            composable(route = NavigationItem.ConfirmScreen.route) {
                BackHandler(true) {
                    // Override back button
                }
               // From the confirm screen the user can go on to the entry screen without scale.
               ConfirmScreen(uiState = uiState, onCheckScreen = { navController.navigate(NavigationItem.EnterContainerWithoutScaleScreen.route) })
                AbortDialog(uiState = uiState) { scaleViewModel.clearPickingContainerList();navigateToStart(navController) }
            }

            composable(route = NavigationItem.CheckScreen.route) {
                BackHandler(true) {
                    // Override back button
                }
                // Deleting only forwards the chosen container to checkViewModel; this screen holds
                // no list of its own.
                CheckScreen(uiState = uiState, onDeletePickingContainer = {container -> checkViewModel.removeContainerFromList(container)})
            }
        }
    }
}

/**
 * Ends a purchase: pops every earlier entry, so StartScreen is the only screen on the back stack
 * and the stack does not grow with each customer.
 */
private fun navigateToStart(navController: NavHostController) {
    // popUpTo with the graph id pops entries up to the root of the graph before StartScreen is
    // pushed.
    navController.navigate(NavigationItem.StartScreen.route) { popUpTo(navController.graph.id) }
}

@Composable
fun AbortDialog(
    uiState: AppState,
    onDialogAllow: () -> Unit
) {
    // The dialog is part of the composition only while the flag is true; Cancel sets it to false,
    // which removes the dialog on the next recomposition.
    if (uiState.showAbortDialog.value) {
        AlertDialogUI(
            uiState = uiState,
            title = stringResource(id = R.string.abort_dialog_title),
            message = stringResource(id = R.string.abort_dialog_message),
            cancelButtonText = stringResource(id = R.string.cancel),
            confirmButtonText = stringResource(id = R.string.abort_dialog_confirm_btn_text),
            onConfirmBtnClick = onDialogAllow,
            onCancelBtnClick = { uiState.showAbortDialog.value = false }
        )
    }
}

@Composable
private fun CartButton(
    containersCount: Int,
    onClick: () -> Unit

) {
    // The icon button and the count are emitted as siblings, so the top bar's actions row lays
    // them out side by side.
    IconButton(onClick = onClick) {
        Icon(
            imageVector = Icons.Filled.ShoppingCart,
            contentDescription = null,
            tint = md_theme_light_shadow
        )
    }
    // The count is wrapped in parentheses, so three containers read "(3)".
    Text(
        text = "($containersCount)",
        color = md_theme_light_shadow,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
    )
}
