/*
 * Encodes a string as a QR code with ZXing and paints the resulting bit matrix into a
 * black-and-white ARGB bitmap, one pixel per matrix cell; encoding errors reach the caller as
 * WriterException.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQRCode {

    private CreateQRCode() {
    }

    /**
     * 把 content 编成二维码，图片至少 width x height 像素（为 0 时取二维码本身的最小尺寸）
     */
    public static Bitmap creatQRCode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // UTF-8 lets non-ASCII content encode, and a margin of 1 keeps a thin quiet zone around
        // the symbol.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // The matrix can be larger than requested when the code needs more modules, so the bitmap
        // takes its size from the matrix, not from width and height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: cell (x, y) goes to y * w + x, which is the layout setPixels
                // reads with stride w.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
