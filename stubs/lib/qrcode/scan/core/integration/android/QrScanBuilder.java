// Stand-in for the app's QR scanner library (qrcode.scan... / barcode.scanner..., a ZXing
// intent-integration wrapper), written from this app's calls: the library is not served here and
// its camera screen is not rebuilt. startScan() hands the scan to any installed app that answers
// the ZXing scan intent (none does here, so nothing starts); parseResult() reads what such an app
// hands back to the activity's onActivityResult.
package qrcode.scan.core.integration.android;

import android.app.Activity;
import android.content.Intent;

public class QrScanBuilder {

    /** The request code the scan is started with; parseResult only answers results for it. */
    private static final int REQUEST_CODE = 0x0000c0de;
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    private final Activity activity;
    private final Intent intent = new Intent(ACTION_SCAN);

    public QrScanBuilder(Activity activity) {
        this.activity = activity;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
    }

    /** Barcode formats to look for, comma separated, e.g. "QR_CODE". */
    public QrScanBuilder setDesiredFormats(String formats) {
        intent.putExtra("SCAN_FORMATS", formats);
        return this;
    }

    public QrScanBuilder setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
        return this;
    }

    public QrScanBuilder setCameraId(int cameraId) {
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
        return this;
    }

    public QrScanBuilder setBeepEnabled(boolean enabled) {
        intent.putExtra("BEEP_ENABLED", enabled);
        return this;
    }

    public QrScanBuilder setOrientationLocked(boolean locked) {
        intent.putExtra("SCAN_ORIENTATION_LOCKED", locked);
        return this;
    }

    public QrScanBuilder setImageSaveEnabled(boolean enabled) {
        intent.putExtra("BARCODE_IMAGE_ENABLED", enabled);
        return this;
    }

    /**
     * Starts the scan for a result to the activity, if some installed app answers the scan
     * intent; otherwise nothing happens.
     */
    public void startScan() {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Reads a scan's answer in onActivityResult. Returns null when the result is not a scan's; a
     * cancelled or failed scan gives a ScanResult whose content is null.
     */
    public static ScanResult parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            return new ScanResult(data.getStringExtra("SCAN_RESULT"));
        }
        return new ScanResult(null);
    }
}
