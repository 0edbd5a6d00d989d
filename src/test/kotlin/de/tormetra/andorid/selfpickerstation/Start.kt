/*
 * Captures the first screen of one activity under Robolectric. It resolves the class from a system
 * property, builds an explicit intent, runs the lifecycle and advances the main looper. It then
 * draws the decor view into a bitmap and writes it out as a PNG. NATIVE graphics mode is what
 * makes drawing on the Canvas render real pixels.
 */
package de.tormetra.andorid.selfpickerstation

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the activity named by -Dactivity (default MainActivity) under Robolectric, with
 * the intent action -Daction and the double extra EXTRA_AMOUNT from -Damount, lets it settle and
 * saves its screen as target/screenshots/<activity>.png; Bluetooth is on and the app's
 * permissions are granted. Left out of the test run (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // Class.forName throws ClassNotFoundException unless -Dactivity names a fully qualified
        // class.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(System.getProperty("activity", MainActivity::class.java.name)) as Class<Activity>
        val app = ApplicationProvider.getApplicationContext<Application>()
        // a device with Bluetooth switched on, whose user grants what the app asks for
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // requestedPermissions is null when the manifest requests no permissions, and the !! then
        // throws.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        val intent = Intent(app, type)
        System.getProperty("action")?.let { intent.action = it }
        // A value that is not a number throws NumberFormatException here.
        System.getProperty("amount")?.let { intent.putExtra("EXTRA_AMOUNT", it.toDouble()) }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // idleFor advances Robolectric's clock by three seconds and runs the tasks that fall due,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val root = activity.window.decorView
        // createBitmap throws if the decor view has zero width or height, as it does when it was
        // never laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the run.
        val file = File("target/screenshots/${type.simpleName}.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("started ${type.name}, screen ${bitmap.width}x${bitmap.height} -> ${file.absolutePath}")
        // Reading the next intent started for a result removes it from the queue. It is null when
        // the activity started nothing for a result.
        shadowOf(activity).nextStartedActivityForResult?.let { println("sent ${it.intent} ${it.intent.extras}") }
    }
}
