/*
 * Drives VRPayMeAppController.executeLocal from end to end under Robolectric. Each test takes the
 * intent that executeLocal starts and builds VRPayMeAppConnectActivity from it. It then pulls the
 * request that this activity starts for a result and answers it, either as an activity result or
 * by starting the activity again with a data Uri. The answer must complete the CompletableFuture
 * that executeLocal returned: with a VRPayMeResult on success and a VRPayMeErrorResult otherwise.
 * Robolectric removes a started intent from its queue when it is read, so each helper can read a
 * started activity or request only once.
 */
package com.tormetra.android.pos.connect.vr

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeResult
import com.tormetra.android.wiegen.connect.R
import java.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** VR pay:me on this device; the test plays the VR pay:me app by handing back its answers. */
@RunWith(RobolectricTestRunner::class)
class VRPayMeAppConnectTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** executeLocal, then the screen it starts, which sends the SDK request. */
    private fun execute(params: IVRPayMeParams): Pair<CompletableFuture<IVRPayMeResult>, VRPayMeAppConnectActivity> {
        val future = VRPayMeAppController.getInstance().executeLocal(app, params)
        // executeLocal has to start the screen before this read. If it started nothing,
        // nextStartedActivity is null and building the activity fails.
        return future to start(shadowOf(app).nextStartedActivity)
    }

    /**
     * setup runs the activity through create, start and resume. This is where the test expects it
     * to send its SDK request.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(VRPayMeAppConnectActivity::class.java, intent).setup().get()
    /**
     * The intent leaves the shadow's queue here, so a caller that answers it must keep it:
     * receiveResult needs that same intent to find the request code.
     */
    private fun sdkRequest(activity: Activity) = shadowOf(activity).nextStartedActivityForResult.intent
    /**
     * get blocks without a timeout, so a future the activity never completes hangs the test. A
     * success result fails the cast.
     */
    private fun errorMessage(future: CompletableFuture<IVRPayMeResult>) = (future.get() as VRPayMeErrorResult).message

    @Test fun paymentAnsweredByActivityResult() {
        val (future, activity) = execute(PaymentParams(7, 12.34, null, null, null, null, null))
        val request = sdkRequest(activity)
        // An amount of 12.34 is expected to go out as 1234 cents.
        assertEquals(1234L, request.getLongExtra("amount", 0))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("identifier", "T-1").putExtra("amount", 1234L))
        val result = future.get() as VRPayMeResult
        assertEquals(listOf(7L, "T-1", 12.34), listOf(result.transferId, result.identifier, result.amount))
        // The screen is expected to finish once it has passed the answer on.
        assertTrue(activity.isFinishing)
    }

    @Test fun cancellationAnsweredByDataUri() {
        val (future, activity) = execute(CancellationParams(8, 5.0, "T-1"))
        assertEquals("T-1", sdkRequest(activity).getStringExtra("identifier"))
        // A second instance of the screen, started by the answer Uri, must complete the future
        // held from the first one; amount=500 cents becomes 5.0.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("wiconnectvrpayme://cancellation?identifier=T-1&amount=500")))
        val result = future.get() as VRPayMeResult
        assertEquals(listOf(8L, "T-1", 5.0), listOf(result.transferId, result.identifier, result.amount))
    }

    @Test fun failedPaymentGivesErrorResult() {
        val (future, activity) = execute(PaymentParams(9, 1.0, null, null, null, null, null))
        // RESULT_CANCELED with error extras is expected to carry errorCode and errorMessage over
        // into the error result.
        shadowOf(activity).receiveResult(sdkRequest(activity), Activity.RESULT_CANCELED,
            Intent().putExtra("errorCode", 5).putExtra("errorMessage", "abgelehnt"))
        val error = future.get() as VRPayMeErrorResult
        assertEquals(listOf(9L, 5, "abgelehnt"), listOf(error.transferId, error.code, error.message))
    }

    @Test fun abortMissingActionAndUnknownRequestCodeFailThePendingFuture() {
        val (aborted, activity) = execute(PaymentParams(1, 1.0, null, null, null, null, null))
        // The abort button must fail the pending payment rather than wait for an answer.
        activity.findViewById<View>(R.id.abort)!!.performClick()
        assertEquals("VR-pay:me - Zahlung wurde abgebrochen.", errorMessage(aborted))

        val noAction = VRPayMeAppController.getInstance().executeLocal(app, DataClearingParams(2))
        // An explicit intent without an action, unlike the one executeLocal starts, must fail the
        // pending request for DataClearingParams(2).
        start(Intent(app, VRPayMeAppConnectActivity::class.java))
        assertEquals("action may not null!", errorMessage(noAction))

        val (unknown, clearing) = execute(DataClearingParams(3))
        // onActivityResult is called directly with a request code that no request used, so the
        // pending future must fail instead of being parsed.
        clearing.onActivityResult(999, Activity.RESULT_OK, Intent().putExtra("identifier", "T-3"))
        assertEquals("unknown vrpayme resultcode", errorMessage(unknown))
    }
}
