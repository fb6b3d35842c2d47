package com.renvatra.voice.activity.about;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR capture screen that IntentIntegrator starts; it answers with the scanned text.
 */
public class ScanActivity extends CaptureActivity {
}
