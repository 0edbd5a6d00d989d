/*
 * Runs whole user flows on MainActivity's Compose UI. open launches the activity with a deep link
 * to one screen, and the helpers find nodes by text, tag or ancestry and click them. backStackSize
 * reads the navigation back stack from saved state, so a flow that ends on the start screen can
 * check that the earlier screens were popped. All tests run on a 600 by 960 dp screen;
 * assertIsDisplayed fails for nodes outside it.
 */
package de.tormetra.andorid.selfpickerstation.ui.nav

import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import de.tormetra.andorid.selfpickerstation.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's screens through its own Navigation; a route is opened by the
 * navigation controller's deep link (graph id 0, then the route's id). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h960dp")
class AppScreensTest {
    /**
     * The empty rule launches no activity itself. It finds the content of whatever activity the
     * scenario in open started.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun open(screen: Screen) {
        // The route id is the hash of the route URI built from screen.name, so renaming an enum
        // constant breaks the match with its destination. Both flags are set so that the
        // navigation controller clears its back stack and navigates through the ids inside this
        // activity; NEW_TASK without CLEAR_TASK would make it restart the task instead.
        scenario = ActivityScenario.launch(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(NavController.KEY_DEEP_LINK_IDS, intArrayOf(0, "android-app://androidx.navigation/${screen.name}".hashCode()))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /**
     * scenario is lateinit, so every test must call open before this runs.
     */
    @After fun close() = scenario.close()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun text(text: String) = compose.onNodeWithText(text, substring = true)
    /**
     * Dialog buttons reuse texts that also appear on the screen, such as Abbrechen, and
     * onNodeWithText fails when more than one node matches. Selecting through the dialog ancestor
     * avoids this.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    /**
     * Relies on the rows' delete buttons being the only clickable nodes inside the scrollable
     * list, in row order. An index past the last row fails.
     */
    private fun deleteButton(row: Int) = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction()))[row]

    /** The size of the navigation back stack, as the activity saves it. */
    private fun backStackSize(): Int? {
        val saved = Bundle()
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(it, saved) }
        // Searches nested bundles and iterables depth first for NavController's saved back-stack
        // array. It returns the size of the first array found, or null when there is none.
        fun find(value: Any?): Int? = when (value) {
            is Bundle -> value.getParcelableArray("android-support-nav:controller:backStack")?.size
                ?: value.keySet().firstNotNullOfOrNull { find(@Suppress("DEPRECATION") value.get(it)) }
            is Iterable<*> -> value.firstNotNullOfOrNull { find(it) }
            else -> null
        }
        return find(saved)
    }

    /** Presses plus ("+index") or minus ("-index") on the digit cells, then saves. */
    private fun addContainer(vararg presses: String) {
        // "+0" presses PlusButton_text_0 and "-3" presses MinusButton_text_3: the first character
        // picks the button and the rest is the cell index.
        presses.forEach { compose.onNodeWithTag((if (it[0] == '+') "PlusButton_text_" else "MinusButton_text_") + it.substring(1)).performClick() }
        click("Speichern")
    }

    @Test fun manualTareIsSavedAndConfirmed() {
        open(Screen.ENTER_CONTAINER_WITHOUT_SCALE_SCREEN)
        compose.onAllNodesWithContentDescription("Plus").assertCountEquals(4)
        compose.onAllNodesWithContentDescription("Minus").assertCountEquals(4)
        text("Zurücksetzen").assertIsDisplayed()
        // Two presses of plus and one of minus on cell 0, then one plus on cell 2, must give the
        // tare of 1.1 Kg asserted below.
        addContainer("+0", "+0", "-0", "+2")
        text("Behälter Nr.1 mit Leergewicht 1.1 Kg wurde erfasst.").assertIsDisplayed()
        text("Behälter insgesamt: 1").assertIsDisplayed()
    }

    @Test fun zeroTareIsRefused() {
        open(Screen.ENTER_CONTAINER_WITHOUT_SCALE_SCREEN)
        compose.onNodeWithTag("PlusButton_text_2").performClick()
        click("Zurücksetzen")
        click("Speichern")
        text("Bitte geben Sie das Leergewicht").assertIsDisplayed()
        // The count beside the cart must stay at (0) when nothing was saved.
        text("(0)").assertIsDisplayed()
    }

    @Test fun confirmCheckDeleteAndPay() {
        open(Screen.ENTER_CONTAINER_WITHOUT_SCALE_SCREEN)
        addContainer("+0")
        click("Weiter")
        addContainer("+0", "+0")
        text("Behälter insgesamt: 2").assertIsDisplayed()
        click("Fertig")
        text("Ihre Behälter").assertIsDisplayed()
        compose.onNodeWithContentDescription("My qr Code ").assertExists()
        deleteButton(0).performClick()
        inDialog("Löschen").performClick()
        text("Behälter Nr. 1").assertDoesNotExist()
        text("Behälter Nr. 2").assertIsDisplayed()
        compose.onNode(isDialog()).assertDoesNotExist()
        click("Bezahlen")
        text("Einkauf starten").assertIsDisplayed()
        text("(0)").assertIsDisplayed()
        assertEquals(2, backStackSize()) // the graph and StartScreen
    }

    @Test fun cartOpensCheckAndDeleteDialogCancelClosesIt() {
        open(Screen.ENTER_CONTAINER_WITHOUT_SCALE_SCREEN)
        addContainer("+0")
        // The cart is the clickable node beside the count text, which reads (1) after one saved
        // container.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("(1)"))).performClick()
        deleteButton(0).performClick()
        inDialog("Abbrechen").performClick()
        compose.onNode(isDialog()).assertDoesNotExist()
        text("Behälter Nr. 1").assertIsDisplayed()
    }

    @Test fun abortDialogDeclinesAndAborts() {
        open(Screen.ENTER_CONTAINER_WITHOUT_SCALE_SCREEN)
        addContainer("+0")
        click("Abbrechen")
        // The dialog's own Abbrechen only declines, so the container must survive. Only Abbrechen
        // bestätigen aborts.
        inDialog("Abbrechen").performClick()
        compose.onNode(isDialog()).assertDoesNotExist()
        click("Abbrechen")
        inDialog("Abbrechen bestätigen").performClick()
        compose.onNode(isDialog()).assertDoesNotExist()
        text("Einkauf starten").assertIsDisplayed()
        text("(0)").assertIsDisplayed()
        assertEquals(2, backStackSize())
    }

    @Test fun startLeadsToScale() {
        open(Screen.START)
        click("Einkauf starten")
        text("Bitte stellen Sie ihren Behälter").assertIsDisplayed()
    }
}
