// Stand-in for Luban (top.zibin.luban), written from this app's calls: the library is not served
// here. Compresses a list of image files one after another on a background thread, using the
// first commit's engine (Engine in src/main/java), and reports each result on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Luban {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreSize = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    /** Files of this many KB or less are handed back as they are. */
    public Luban ignoreBy(int size) {
        this.ignoreSize = size;
        return this;
    }

    /** The folder compressed files are written to (the app's cache folder if not set). */
    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses every loaded file, in order. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        for (final String path : paths) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    });
                    try {
                        final File result = compress(path);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final IOException | RuntimeException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private File compress(final String path) throws IOException {
        if (!Checker.SINGLE.needCompress(ignoreSize, path)) {
            return new File(path);
        }
        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        SourceFile source = new SourceFile(path);
        try {
            return new Engine(source, target, false).compress();
        } finally {
            source.close();
        }
    }

    /** Opens the file afresh for each read and closes the stream it opened before. */
    private static final class SourceFile implements InputStreamProvider {

        private final String path;
        private InputStream last;

        SourceFile(String path) {
            this.path = path;
        }

        @Override
        public InputStream open() throws FileNotFoundException {
            close();
            last = new FileInputStream(path);
            return last;
        }

        void close() {
            if (last != null) {
                try {
                    last.close();
                } catch (IOException ignored) {
                    // already read
                }
                last = null;
            }
        }
    }
}
