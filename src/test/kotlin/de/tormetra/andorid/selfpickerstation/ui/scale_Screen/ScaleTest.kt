/*
 * Weighs through the button on MainActivity's first screen, then checks what reached the printer
 * file and whether the error text shows. WiEgenApp reads the JVM-wide properties wiegen.weight and
 * wiegen.printer, so each test sets them before clicking. They are cleared afterwards so that they
 * cannot leak into other tests. The printer writes to a fresh temporary file for each test, so an
 * empty file means nothing was printed.
 */
package de.tormetra.andorid.selfpickerstation.ui.scale_Screen

import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.gson.Gson
import de.tormetra.andorid.selfpickerstation.MainActivity
import de.tormetra.andorid.selfpickerstation.ui.model.PickingContainer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Weighing on the app's first screen, with the WiEgen app stand-in as scale and printer. */
@RunWith(RobolectricTestRunner::class)
class ScaleTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val folder = TemporaryFolder()
    private lateinit var printer: java.io.File
    private val button = "Leergewicht (Tara) erfassen"
    private val error = "Fehler beim Wiegen"

    @Before fun printer() {
        printer = folder.newFile("printer.txt")
        System.setProperty("wiegen.printer", printer.path)
    }

    @After fun clear() {
        System.clearProperty("wiegen.weight")
        System.clearProperty("wiegen.printer")
    }

    private fun weigh() {
        compose.onNodeWithText(button).performClick()
        // The button's work runs as tasks on the main looper. idleFor advances one second of
        // Robolectric time so that those tasks run before Compose settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
    }

    @Test fun weighingPrintsTaraLabelAndQrCode() {
        System.setProperty("wiegen.weight", "1.25")
        weigh()
        val lines = printer.readLines()
        // The weight placeholder in the label text is replaced with String.valueOf(1.25), which
        // gives the spaced " 1.25 ". The third line holds the QR code's JSON.
        assertEquals(listOf("TARA des Behälters:", " 1.25 "), lines.take(2))
        assertEquals(1.25, Gson().fromJson(lines[2], PickingContainer::class.java).tara, 0.0)
        assertEquals(3, lines.size)
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertDoesNotExist()
        compose.onNodeWithText(error, substring = true).assertDoesNotExist()
    }

    @Test fun noWeightShowsError() {
        weigh()
        compose.onNodeWithText(error, substring = true).assertIsDisplayed()
        assertEquals(0L, printer.length())
    }

    @Test fun printFailureShowsErrorAndCancelsQueue() {
        System.setProperty("wiegen.weight", "1.25")
        compose.onNodeWithText(button).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs single tasks until the label reaches the file, so that the printer can be
        // redirected before the queued QR code is printed.
        while (printer.length() == 0L) looper.runOneTask()
        // the tara label is printed; the QR code's queue fails when it is printed into a folder
        System.setProperty("wiegen.printer", folder.root.path)
        looper.idle()
        compose.waitForIdle()
        compose.onNodeWithText(error, substring = true).assertIsDisplayed()
        // the failed queue was cancelled, so the next weighing opens it again and prints
        System.setProperty("wiegen.printer", printer.path)
        weigh()
        compose.onNodeWithText(error, substring = true).assertDoesNotExist()
        // Two label lines from the failed weighing, plus two label lines and one QR line from this
        // one, make 5.
        assertEquals(5, printer.readLines().size)
    }
}
