/*
 * Runs on the decode thread's looper, so the slow decode stays off the UI thread. For each
 * MSG_DECODE it wraps the frame's luminance plane in a source, binarizes it and runs the
 * QRCodeReader with the hints. It always answers with exactly one message, so the UI side either
 * asks for the next frame or finishes.
 */
package com.zbar.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes preview frames (NV21, width in arg1, height in arg2) on the decode thread with ZXing's QR
 * reader and tells the result handler MSG_DECODED with the text, or MSG_DECODE_FAILED.
 */
class DecodeHandler extends Handler {
    private final Handler resultHandler;
    /**
     * Shared by every instance; TRY_HARDER spends more time per frame to find codes, and
     * CHARACTER_SET sets how byte-mode text is read.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }
    private final QRCodeReader reader = new QRCodeReader();

    DecodeHandler(Looper looper, Handler resultHandler) {
        super(looper);
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != CaptureActivity.MSG_DECODE)
            return;
        String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        if (text != null)
            resultHandler.obtainMessage(CaptureActivity.MSG_DECODED, text).sendToTarget();
        else
            resultHandler.obtainMessage(CaptureActivity.MSG_DECODE_FAILED).sendToTarget();
    }

    /** The QR text in the frame, or null when there is none. */
    String decode(byte[] data, int width, int height) {
        // The Y plane of an NV21 frame is its first width*height bytes, so a shorter array is
        // rejected here; for example, 640x480 needs at least 307200 bytes.
        if (data == null || data.length < width * height)
            return null;
        try {
            // The crop is the whole frame (left 0, top 0, full width and height) and is not
            // mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                    false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset after every attempt, found or not, so nothing from this frame carries into the
            // next.
            reader.reset();
        }
    }
}
