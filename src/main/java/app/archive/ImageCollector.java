/*
 * Runs each path in paths through the f/g_2 chain with targetDir and gathers one string per path
 * into results. Each string is either the produced file's absolute path or, when the chain reports
 * a Throwable, the input path itself. Once results holds as many entries as paths, the list goes
 * to callback, in the order the per-file callbacks arrived rather than input order. setCallback
 * must be called before loadAll, and each instance serves one loadAll call, since results is never
 * cleared.
 */
package app.archive;

import android.content.Context;
import android.text.TextUtils;

import h.a.a.f;
import h.a.a.g_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCollector {
    public List<String> paths;
    public String targetDir;
    public List<String> results = new ArrayList<>();
    public ResultCallback callback;

    private void loadThumbnail(Context context, final String path) {
        f.n(context).o(new File(path))
                .l(512)
                .w(targetDir).t(new g_2() {

            @Override
            public void onStart() {

            }

            @Override
            public void a(File file) {
                collectResult(path, file.getAbsolutePath());
            }

            @Override
            public void b(Throwable throwable) {
                collectResult(path, "");
            }
        }).m();
    }

    /**
     * Fires onResult exactly once per batch: with three paths only the third call sees 3 == 3.
     */
    private void collectResult(String path, String result) {
        // 处理失败时保留原路径
        if (TextUtils.isEmpty(result)) {
            results.add(path);
        } else {
            results.add(result);
        }

        // 全部处理完成后回调
        if (results.size() == paths.size()) {
            callback.onResult(results);
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void loadAll(Context context) {
        // With no paths no per-file callback comes, so the (empty) result is handed back at once.
        if (paths.isEmpty()) {
            callback.onResult(results);
        }
        for (String path : paths) {
            loadThumbnail(context, path);
        }
    }

    public ImageCollector(List<String> paths, String targetDir) {
        this.paths = paths;
        this.targetDir = targetDir;
    }

    public interface ResultCallback {
        void onResult(List<String> paths);
    }
}
