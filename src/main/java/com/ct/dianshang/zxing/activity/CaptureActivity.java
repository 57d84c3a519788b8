package com.ct.dianshang.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ct.dianshang.R;
import com.ct.dianshang.activity.BaseActivity;
import com.ct.dianshang.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * QR scanner. The camera is the host's device: it hands a frame in as an image Uri in the Intent's
 * data, at start or later through onNewIntent. A decoded code is returned as RESULT_OK with the text
 * under "result"; a frame without a readable code is toasted and the scanner stays open.
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle("扫一扫");
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() == null) {
            return;
        }
        try {
            Bitmap frame = BitmapFactory.decodeStream(getContentResolver().openInputStream(intent.getData()));
            int w = frame.getWidth(), h = frame.getHeight();
            int[] pixels = new int[w * h];
            frame.getPixels(pixels, 0, w, 0, 0, w, h);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (Exception e) {
            ToastUtil.show("未识别到二维码");
        }
    }
}
