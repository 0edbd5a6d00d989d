/*
 * Turns the stored picking containers into an on-screen QR code. Gson serializes the list to JSON,
 * ZXing encodes that text into a square bit matrix, and each bit is painted as a black or white
 * pixel, centered across the full width.
 */
package de.tormetra.andorid.selfpickerstation.ui.check

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import unnamed.AppState

fun getQrCodeBitmap(qrCodeContent: String): ImageBitmap {

    // The same size goes to the encoder and to the bitmap, so the loops below read bits at the
    // coordinates they paint.
    val sizeOfQrCode = 350
    val encodeHints = mutableMapOf<EncodeHintType, Any?>()
    // Leaves a quiet zone of one module around the code instead of the encoder's wider default
    // border.
    encodeHints[EncodeHintType.MARGIN] = 1
    val bits = QRCodeWriter().encode(
        qrCodeContent,
        BarcodeFormat.QR_CODE, sizeOfQrCode, sizeOfQrCode, encodeHints
    )

    return Bitmap.createBitmap(sizeOfQrCode, sizeOfQrCode, Bitmap.Config.RGB_565).also {
        for (x in 0 until sizeOfQrCode) {
            for (y in 0 until sizeOfQrCode) {
                // Set bits become black and clear bits white; RGB_565 stores no alpha, and these
                // colors are opaque.
                it.setPixel(x, y, if (bits[x, y]) Color.Black.toArgb() else Color.White.toArgb())
            }
        }
    }.asImageBitmap()
}

@Composable
fun QrCodeComposable(uiState: AppState) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        val pickingContainersJson = Gson().toJson(uiState.listOfPickingContainers)
        Image(
            bitmap = getQrCodeBitmap(pickingContainersJson),
            contentDescription = "My qr Code ",
        )
    }
}
