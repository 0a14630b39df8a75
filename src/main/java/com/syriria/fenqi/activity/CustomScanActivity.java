/*
 * Hosts a barcode-scanning screen in which CaptureManager drives the DecoratedBarcodeView.
 * initializeFromIntent reads the scan options from the launching intent before decode() starts
 * scanning. Lifecycle callbacks, saved state and permission results are all forwarded to the
 * CaptureManager, which keeps the camera and decoder in step with the activity.
 */
package com.syriria.fenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.syriria.fenqi.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义扫一扫界面（zxing-android-embedded），由 Main_Activity 的 IntentIntegrator 启动
 */
public class CustomScanActivity extends Activity {

    private CaptureManager capture;
    private DecoratedBarcodeView dbv_custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        dbv_custom = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        capture = new CaptureManager(this, dbv_custom);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        dbv_custom.setStatusText(getString(R.string.qr_scan_hint));
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the scanner view first, and only keys it does not handle fall through
        // to the default behaviour.
        return dbv_custom.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
