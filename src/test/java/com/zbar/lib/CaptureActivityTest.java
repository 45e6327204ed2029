/*
 * Feeds CaptureActivity a synthetic camera frame: a QR code from EncodingHandler becomes an NV21
 * buffer and is posted to the activity's handler as MSG_DECODE, with width and height as the
 * message arguments; the test then waits for the activity to finish with RESULT_OK and the encoded
 * text as its result extra.
 */
package com.zbar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A camera frame showing the QR code of MyQRCodeActivity is returned as "result". */
    @Test
    public void scannedFrameOfMyQrCodeIsReturnedAsResult() throws Exception {
        String content = "85512345678\r\n张三";
        Bitmap qr = EncodingHandler.createQRCode(content, 300);
        assertEquals(300, qr.getWidth());
        int w = qr.getWidth(), h = qr.getHeight();
        // NV21 is a w*h luma plane plus interleaved chroma of half that size; 128 leaves the
        // chroma neutral.
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                nv21[y * w + x] = (byte) ((qr.getPixel(x, y) & 0xFF) > 128 ? 235 : 16);

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        activity.handler.obtainMessage(CaptureActivity.MSG_DECODE, w, h, nv21).sendToTarget();
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each round, until the
        // activity finishes.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(content, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
