/*
 * A Robolectric test of the share-code screen. The owner starts it for the first camera and waits
 * for the code image. A long press must toast the saved message and leave exactly one "iotQR-"
 * file in the gallery folder. The image is then decoded back to its key with ZXing, and the friend
 * binds with that key through the cloud API, which must then list the camera among the friend's
 * shared devices.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.utils.FileUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareQRActivityTest {

    /**
     * Copies the bitmap into an ARGB array with the row stride equal to its width, then decodes it
     * with the PURE_BARCODE hint. That hint tells the reader the image holds only the code, so no
     * search for it is needed.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void theCodeShownSharesTheDeviceWithWhoeverScansItAndALongPressSavesIt() throws Exception {
        String[] iotIds = DeviceFixture.twoCameras();
        MainActivity main = DeviceFixture.signIn();
        SkipActivityManager.startShareQRActivity(main, Collections.singletonList(iotIds[0]));
        // next() waits until an activity has been started and then builds that activity from its
        // intent, so this is the share-code screen.
        Activity qr = TwoAccounts.next();
        ImageView code = qr.findViewById(R.id.qr_img);
        // The code image is set after an asynchronous step, so the test waits until a drawable is
        // present.
        assertTrue(AppDriver.waitFor(() -> code.getDrawable() != null));

        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(code.performLongClick());
        assertEquals(qr.getString(R.string.image_saved_to_gallery), ShadowToast.getTextOfLatestToast());
        // Only files whose names start with "iotQR-" are counted, so a length of 1 means the long
        // press saved exactly one code image.
        File[] saved = new File(FileUtils.getSDPath(qr, "/ivs/hsiot/gallary/")).listFiles((dir, name) -> name.startsWith("iotQR-"));
        assertEquals(1, saved.length);

        // The key is read from the picture actually shown, so the test checks what a scanning
        // phone would get.
        String qrKey = decode(((BitmapDrawable) code.getDrawable()).getBitmap());
        LoginBusiness.openSession(TwoAccounts.FRIEND);
        // As the friend, binding with the scanned key must answer with an empty JSON object as its
        // data.
        assertEquals("{}", TwoAccounts.api("/uc/scanBindByShareQrCode", "1.0.8", "qrKey", qrKey));
        assertTrue(TwoAccounts.api("/living/user/device/shared/query", "1.0.1", "pageNo", 1, "pageSize", 50).contains(iotIds[0]));
    }
}
