/*
 * Robolectric tests that drive the Bluetooth server activity end to end. The shadowed adapter lets
 * a fake remote device connect. The test writes length-prefixed marshalled DTOs into the accepted
 * socket and reads the length-prefixed answers back. Helpers build the screen with permissions
 * granted and Bluetooth on, wait for the connected status, and pump the main looper while
 * background threads work. The cases cover a tare handled by the WiEgen path, payments routed
 * through the VRPayMe and S-POS screens, the permission and enable flow, recreation during a
 * discoverable request, and a device without Bluetooth.
 */
package com.tormetra.android.pos.connect.base

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.test.core.app.ApplicationProvider
import com.tormetra.android.pos.connect.DtoUtil
import com.tormetra.android.pos.connect.base.dto.IConnectDto
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult
import com.tormetra.android.pos.connect.vr.VRPayMeAppConnectActivity
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeResult
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams
import com.tormetra.android.pos.connect.wiegen.dto.result.TaraResult
import com.tormetra.android.wiegen.connect.R
import com.tormetra.android.wiegen.print.PrintablesBuilder
import com.tormetra.android.wiegen.print.dto.Alignment
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothAdapter

/** The Bluetooth server screen; Robolectric's Bluetooth shadows are the host, the test is the client device. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BluetoothServerActivityTest.ListeningAdapter::class])
class BluetoothServerActivityTest {

    /** Keeps the server socket the screen listens on, so the test can connect to it. */
    @Implements(BluetoothAdapter::class)
    class ListeningAdapter : ShadowBluetoothAdapter() {
        /**
         * Captures the socket in the companion field and keeps the shadow's own behaviour through
         * super.
         */
        @Implementation
        public override fun listenUsingRfcommWithServiceRecord(name: String, uuid: UUID): BluetoothServerSocket =
            super.listenUsingRfcommWithServiceRecord(name, uuid).also { serverSocket = it }
    }

    companion object {
        @Volatile var serverSocket: BluetoothServerSocket? = null
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var activity: BluetoothServerActivity

    /**
     * These properties supply the weight and the printer output file, and they would otherwise
     * carry over to later tests in the same JVM.
     */
    @After fun clear() {
        System.clearProperty("wiegen.weight")
        System.clearProperty("wiegen.printer")
    }

    /** The screen on a device with Bluetooth on, whose user has granted the permissions. */
    private fun screen() = run {
        // Set before setup(), so the activity's creation already sees granted permissions and an
        // enabled adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        Robolectric.buildActivity(BluetoothServerActivity::class.java).setup().also { activity = it.get() }
    }

    private fun startServer(): BluetoothSocket {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        screen()
        assertEquals("Status: Warte auf Verbindung …", text(R.id.state))
        // deviceConnected queues a socket for the server's accept; the test plays the remote side
        // through that socket's input feeder and output sink.
        val socket = shadowOf(serverSocket).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"))
        await { text(R.id.state) == "Status: Verbunden" }
        return socket
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 seconds. Idling the main looper first runs
     * UI updates posted by background threads, so done() can see them.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * Frames a message as a 4-byte big-endian length followed by the bytes, e.g. a 10-byte DTO
     * goes out as 14 bytes; reply reads the same framing.
     */
    private fun send(socket: BluetoothSocket, data: ByteArray) =
        DataOutputStream(shadowOf(socket).inputStreamFeeder).run { writeInt(data.size); write(data); flush() }

    private fun reply(socket: BluetoothSocket): IConnectDto {
        val sink = shadowOf(socket).outputStreamSink
        // Waits only for the length prefix; readFully then blocks until the whole body has
        // arrived.
        await { sink.available() >= 4 }
        val input = DataInputStream(sink)
        return DtoUtil.unmarshall(ByteArray(input.readInt()).also { input.readFully(it) })
    }

    @Test fun executesTaraSentOverBluetoothAndIgnoresGarbage() {
        val printer = File.createTempFile("printer", ".txt").apply { deleteOnExit() }
        System.setProperty("wiegen.weight", "1.25")
        System.setProperty("wiegen.printer", printer.path)
        val socket = startServer()
        activity.findViewById<View>(R.id.toggleProtocol)!!.performClick()
        // An unparseable frame goes first; the tare reply that follows shows the server skipped it
        // and kept the connection open.
        send(socket, "kein DTO".toByteArray())
        val label = PrintablesBuilder(app, 560, Alignment.CENTER_ALIGN, 0, 1, false, 24f).text(" %weight ").printables
        // A null queueId prints the label at once, so it lands in the printer file.
        send(socket, DtoUtil.marshall(TaraParams(label, null)))
        assertEquals(1.25, (reply(socket) as TaraResult).tara, 0.0)
        assertEquals(listOf(" 1.25 "), printer.readLines())
        // The out entry may be logged after the reply is read, so it is awaited; the earlier in
        // entry is asserted directly.
        await { text(R.id.protocol).contains("out -> TaraResult") }
        assertTrue(text(R.id.protocol).contains("in <- TaraParams"))
    }

    @Test fun executesVRPayMePaymentThroughItsScreen() {
        val socket = startServer()
        send(socket, DtoUtil.marshall(PaymentParams(42, 12.34, null, null, null, null, null)))
        var started: Intent? = null
        // The payment screen is started asynchronously, so the started intent is polled for and
        // kept.
        await { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        val screen = Robolectric.buildActivity(VRPayMeAppConnectActivity::class.java, started).setup().get()
        // Answers the external app's request as successful. The reply carries the requested id 42
        // and amount 12.34 with identifier T-42, not the amount extra 1234.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("identifier", "T-42").putExtra("amount", 1234L))
        val result = reply(socket) as VRPayMeResult
        assertEquals(listOf(42L, "T-42", 12.34), listOf(result.transferId, result.identifier, result.amount))
    }

    /** An S-POS request as the library's caller defines one. */
    class SPOSPayment(val amount: Long) : ISPOSParams {
        override fun toIntent() = Intent("spos.PAYMENT").putExtra("amount", amount)
        /**
         * Turns the S-POS app's answer into the reply DTO; DtoUtil must be able to marshall both
         * classes for the round trip.
         */
        override fun toResult(result: ActivityResult): ISPOSResult = SPOSReceipt(result.data!!.getStringExtra("receipt")!!)
    }

    class SPOSReceipt(val receipt: String) : ISPOSResult

    @Test fun executesSPOSRequestThroughTheSPOSApp() {
        val socket = startServer()
        send(socket, DtoUtil.marshall(SPOSPayment(500)))
        var request: Intent? = null
        await { shadowOf(activity).nextStartedActivityForResult?.also { request = it.intent } != null }
        assertEquals(500L, request!!.getLongExtra("amount", 0))
        // the S-POS app answers once the read thread has handed the request on and reads again
        await { Thread.getAllStackTraces().filterKeys { it.name == "BluetoothService-read" }.values.all { stack -> stack.any { it.methodName == "readInt" } } }
        // Answering with the captured request intent matches the pending result request, whose
        // receipt the server sends back as an SPOSReceipt.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("receipt", "B-1"))
        assertEquals("B-1", (reply(socket) as SPOSReceipt).receipt)
    }

    /** Answers the screen's permission request as the user does. */
    private fun answerPermissions(screen: BluetoothServerActivity, result: Int) =
        shadowOf(screen).lastRequestedPermission.let { request ->
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
            request
        }

    @Test fun deniedPermissionsAreNotAskedAgainAndGrantedOnesSwitchBluetoothOnFirst() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        activity = Robolectric.buildActivity(BluetoothServerActivity::class.java).setup().get()
        // The request object is still the last one after the denial, which proves that no second
        // request was made.
        val request = answerPermissions(activity, PackageManager.PERMISSION_DENIED)
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        assertEquals("Status: Bluetooth-Berechtigungen fehlen", text(R.id.state))

        activity = Robolectric.buildActivity(BluetoothServerActivity::class.java).setup().get()
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED)
        // Granting leads to the system request to enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertEquals("Status: Bluetooth ist nicht aktiviert", text(R.id.state))
    }

    @Test fun discoverableRequestAnsweredAfterRecreationReleasesTheReceiver() {
        val screen = screen()
        // The discover row's first child starts the discoverable request and registers a receiver
        // for scan-mode changes.
        activity.findViewById<ViewGroup>(R.id.llDiscover)!!.getChildAt(0).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val scanModeReceivers = { shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED) } }
        assertEquals(1, scanModeReceivers())
        // Recreation destroys the first activity, and the receiver count drops to 0.
        activity = screen.recreate().get()
        assertEquals(0, scanModeReceivers())
        // The result of the old request reaches the recreated activity, which still updates its
        // status.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals("Status: Bluetooth ist aktiviert", text(R.id.state))
    }

    @Test fun withoutAdapterSaysNotAvailable() {
        // Makes the default adapter unavailable, so the screen reports it and hides the discover
        // row.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        activity = Robolectric.buildActivity(BluetoothServerActivity::class.java).setup().get()
        assertEquals("Status: Bluetooth ist nicht verfügbar", text(R.id.state))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llDiscover)!!.visibility)
    }
}
