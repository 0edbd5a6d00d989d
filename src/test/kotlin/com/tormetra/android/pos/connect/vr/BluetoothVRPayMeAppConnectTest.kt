/*
 * Robolectric tests of the client side of the Bluetooth link. The process-wide BluetoothClient and
 * a VRPayMe connect talk to one remote device. The test reads what they send from the socket's
 * output sink and answers through its input feeder. Because the client is shared, each test first
 * waits for the previous connection to end. The cases cover answers matched by transfer id,
 * connecting on demand to a bonded device, failures when the link drops or no device exists, and
 * an S-POS operation that sends once.
 */
package com.tormetra.android.pos.connect.vr

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.os.ParcelUuid
import androidx.test.core.app.ApplicationProvider
import com.tormetra.android.pos.connect.DtoUtil
import com.tormetra.android.pos.connect.base.BluetoothServerActivityTest
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService
import com.tormetra.android.pos.connect.base.dto.IConnectDto
import com.tormetra.android.pos.connect.spay.SPOSAppException
import com.tormetra.android.pos.connect.spay.SPOSAppFuture
import com.tormetra.android.pos.connect.spay.dto.BluetoothSPOSAppOperation
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeResult
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Bluetooth clients; the test plays the server device through the socket's streams. */
@RunWith(RobolectricTestRunner::class)
class BluetoothVRPayMeAppConnectTest {
    companion object {
        /**
         * Survives across tests so that the next test's setup can close the socket used before.
         */
        var lastSocket: BluetoothSocket? = null
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val client = BluetoothClient.getInstance()
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
    private val connect = BluetoothVRPayMeAppConnect(VRPayMeAppController.getInstance())

    /** Each test starts disconnected: the server ends the last test's connection. */
    @Before fun disconnected() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Closing the feeder ends the client's read, so the await sees STATE_NONE; in the first
        // test lastSocket is null and nothing is closed.
        lastSocket?.let { shadowOf(it).inputStreamFeeder.close() }
        await { client.state == BluetoothService.STATE_NONE }
    }

    private fun await(done: () -> Boolean) {
        repeat(500) { if (done()) return; Thread.sleep(10) }
        fail("timed out")
    }

    /** The socket the client connects through (one per test); the test is the other end. */
    private fun socket() = device.createRfcommSocketToServiceRecord(BluetoothService.SERVICE_UUID).also { lastSocket = it }

    private fun connected() = socket().also {
        client.connect(device, true)
        // connect returns before the link is up, so the state is polled.
        await { client.state == BluetoothService.STATE_CONNECTED }
    }

    private fun received(socket: BluetoothSocket): IConnectDto {
        val input = DataInputStream(shadowOf(socket).outputStreamSink)
        // readInt blocks, with no timeout, until a frame's length arrives.
        return DtoUtil.unmarshall(ByteArray(input.readInt()).also { input.readFully(it) })
    }

    private fun answer(socket: BluetoothSocket, dto: IConnectDto) = DtoUtil.marshall(dto).let {
        DataOutputStream(shadowOf(socket).inputStreamFeeder).run { writeInt(it.size); write(it); flush() }
    }

    private fun failure(future: CompletableFuture<*>) =
        try { future.get(5, TimeUnit.SECONDS); fail("completed") as Nothing } catch (ex: ExecutionException) { ex.cause as Exception }

    private fun pay() = connect.payment(app, 12.34, null, null, null, null, null)

    @Test fun resultsCompleteTheFutureOfTheirTransferIdOnly() {
        val socket = connected()
        val paid = pay()
        val sent = received(socket) as PaymentParams
        assertEquals(12.34, sent.amount, 0.0)
        // An answer for a transfer id one higher leaves the payment pending; only the answer with
        // the matching id completes it.
        answer(socket, VRPayMeResult(sent.transferId + 1, "X", 1.0))
        answer(socket, VRPayMeResult(sent.transferId, "T-1", 12.34))
        assertEquals("T-1", paid.get(5, TimeUnit.SECONDS).identifier)

        Thread.sleep(2)
        val refused = pay()
        // An error result with code 5 fails the pending future with a VRPayMeAppException carrying
        // 5.
        answer(socket, VRPayMeErrorResult((received(socket) as PaymentParams).transferId, 5, "abgelehnt"))
        assertEquals(5, (failure(refused) as VRPayMeAppException).code)
    }

    @Test fun disconnectedPaymentConnectsToTheBondedDeviceAndSendsOnce() {
        // A bonded device that advertises the service UUID, so pay() can connect to it without
        // connect() being called.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
        shadowOf(device).setUuids(arrayOf(ParcelUuid(BluetoothService.SERVICE_UUID)))
        val socket = socket()
        val paid = pay()
        val sent = received(socket) as PaymentParams
        // the state is read under the connection's lock, so the connected callbacks have returned
        await { client.state == BluetoothService.STATE_CONNECTED }
        // Repeats the connected transition by hand; the sink staying empty afterwards shows the
        // payment was not sent again.
        connect.stateChanged(BluetoothService.STATE_CONNECTING, BluetoothService.STATE_CONNECTED)
        answer(socket, VRPayMeResult(sent.transferId, "T-2", 12.34))
        assertEquals("T-2", paid.get(5, TimeUnit.SECONDS).identifier)
        assertEquals(0, shadowOf(socket).outputStreamSink.available())
    }

    @Test fun droppedConnectionFailsThePendingPaymentWith10003() {
        val socket = connected()
        val paid = pay()
        received(socket)
        // Drops the link while the answer is outstanding; the pending future fails with code
        // 10003.
        shadowOf(socket).inputStreamFeeder.close()
        assertEquals(10003, (failure(paid) as VRPayMeAppException).code)
    }

    @Test fun withoutBondedConnectDeviceFailsWith10001() {
        // With no bonded device set, the payment fails with code 10001 and message
        // BLUETOOTH_NO_DEVICE.
        val error = failure(pay()) as VRPayMeAppException
        assertEquals(listOf(10001, "BLUETOOTH_NO_DEVICE"), listOf(error.code, error.message))
    }

    @Test fun sposOperationSendsOnceAndFailsWith10003WhenSendingThrows() {
        val failed = SPOSAppFuture()
        // The client is not connected here, so sending throws and the operation fails its future
        // with code 10003.
        BluetoothSPOSAppOperation(failed, BluetoothServerActivityTest.SPOSPayment(500)).onConnected(client)
        assertEquals(10003, (failure(failed) as SPOSAppException).code)

        val socket = connected()
        val operation = BluetoothSPOSAppOperation(SPOSAppFuture(), BluetoothServerActivityTest.SPOSPayment(700))
        operation.onConnected(client)
        // A second onConnected must not send again; the sink holds exactly one frame.
        operation.onConnected(client)
        assertEquals(700L, (received(socket) as BluetoothServerActivityTest.SPOSPayment).amount)
        assertEquals(0, shadowOf(socket).outputStreamSink.available())
    }
}
