// Stand-in for Luban (top.zibin.luban), written from this app's calls: the library is not served
// here. Reports one compression run: onStart once per file before it is compressed, then
// onSuccess with the result file (or onError), on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
