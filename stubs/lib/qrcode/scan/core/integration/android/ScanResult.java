// Stand-in for the app's QR scanner library (qrcode.scan.core.integration.android), written from
// this app's calls: the library is not served here. What a scan handed back.
package qrcode.scan.core.integration.android;

public class ScanResult {

    private final String content;

    ScanResult(String content) {
        this.content = content;
    }

    /** The scanned text, or null when the scan was cancelled or failed. */
    public String getContent() {
        return content;
    }
}
