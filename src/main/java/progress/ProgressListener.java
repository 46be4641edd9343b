/*
 * Callback with one method, onProgress, that receives a progress value as a long.
 */
package progress;

public interface ProgressListener {
    void onProgress(long progress);
}
