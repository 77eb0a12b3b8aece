/*
 * Removes, clears and inspects per-package save data, reaching files either as java.io.File paths
 * or through DocumentFile documents depending on canAccessDirectly and the sandbox setting. An
 * import reads an archive fully into memory and undoes the XOR scrambling and 4-byte size header
 * that ArchiveZipper writes. It maps each zip entry to a path under the target package and deletes
 * the matching existing file, then deletes the archive itself. Clearing deletes the files under
 * files/Save/Creation/World on a background thread. Both post a change notice to ArchiveStore on
 * the UI thread when done.
 */
package app.archive.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.bokuboku.tool.R;
import com.bokuboku.tool.app.App;
import com.bokuboku.tool.bean.archive.ArchiveDownloadFileBean;

import app.game.helper.archive.settings.ArchiveSettings;
import app.game.helper.base.dialog.ConfirmDialog;
import app.game.helper.base.helper.DialogManager;
import app.game.helper.base.util.DeviceInfo;
import app.base.util.IoUtils;
import app.base.util.ToastUtils;
import app.game.helper.base.util.thread.ThreadPool;
import app.archive.cache.ArchiveDownloadDao;
import app.game.helper.store.ArchiveStore;
import app.game.helper.storage.document.DocumentFile;
import app.game.helper.storage.document.DocumentProvider;
import app.game.helper.ui.common.ActivityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveHelper {
    public static final String TAG = "g";

    public static final String normalArchiveName = "normal_archive";

    public static final String treePrefix = "content://com.android.externalstorage.documents/tree/primary%3A";

    public static final String docPrefix = "Android%2Fdata/document/primary%3A";

    public static final String androidDataPrefix = "Android%2Fdata%2F";

    public static final String documentSuffix = "/document/primary%3A";

    // 存档文件按此key做异或
    public static final byte[] xorKey = normalArchiveName.getBytes();

    /**
     * Example: the key is the 14 bytes of "normal_archive", so data byte 15 is XORed with key byte
     * 1 (15 % 14).
     */
    public static final int xorKeyLength = xorKey.length;

    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Both methods are invoked on the UI thread. Neither is called when importArchive returns
     * early on an empty path or package argument.
     */
    public interface ImportCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * With needConfirm the import runs only from the dialog's confirm listener. Otherwise this
     * code never runs it, and the callback never fires.
     */
    public static void importArchiveMaybeConfirm(final Context context, boolean needConfirm, final String targetPackageName, final String localArchivePath, final String localArchiveOriginPackageName, final String localArchiveTargetPackageName, final ImportCallback callback) {
        if (needConfirm) {
            confirmThen(context, new Runnable() {
                @Override
                public void run() {
                    importArchiveNow(context, targetPackageName, localArchivePath, localArchiveOriginPackageName, localArchiveTargetPackageName, callback);
                }
            });
        } else {
            importArchiveNow(context, targetPackageName, localArchivePath, localArchiveOriginPackageName, localArchiveTargetPackageName, callback);
        }
    }

    /**
     * Always goes through the confirmation dialog.
     */
    public static void importArchiveWithConfirm(Context context, final String targetPackageName, final String localArchivePath, final String localArchiveOriginPackageName, final String localArchiveTargetPackageName, final ImportCallback callback) {
        importArchiveMaybeConfirm(context, true, targetPackageName, localArchivePath, localArchiveOriginPackageName, localArchiveTargetPackageName, callback);
    }

    /**
     * 删除存档zip中列出的文件, 完成后删除zip文件本身
     *
     * @param context                        App上下文
     * @param targetPackageName              游戏包名
     * @param localArchivePath               存档zip文件的本地路径
     * @param localArchiveOriginPackageName  源存档的包名
     * @param localArchiveTargetPackageName  新存档的包名
     * @param callback                       处理是否成功的callback
     */
    public static void importArchive(final Context context, final String targetPackageName, final String localArchivePath, final String localArchiveOriginPackageName, final String localArchiveTargetPackageName, final ImportCallback callback) {
        // The download record is dropped before the arguments are checked, so it goes even on the
        // early return below.
        ArchiveDownloadDao.deleteByPrimaryKey(localArchiveTargetPackageName, targetPackageName);
        // This early return notifies listeners but never calls the callback.
        if (TextUtils.isEmpty(localArchivePath) || TextUtils.isEmpty(localArchiveOriginPackageName) || TextUtils.isEmpty(localArchiveTargetPackageName)) {
            ArchiveStore.getInstance().notifyPackageChanged(targetPackageName);
            return;
        }
        // The work runs on the shared pool. Results are posted back to the UI thread, so callers
        // must not expect them synchronously.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                FileInputStream is = null;
                ByteArrayOutputStream baos = null;
                ZipInputStream zis = null;
                try {
                    file = new File(localArchivePath);
                    is = new FileInputStream(file);
                    baos = new ByteArrayOutputStream();
                    IoUtils.copy(is, baos, new byte[8192]);
                    byte[] zipBytes = baos.toByteArray();
                    // 不是zip文件头时先解密
                    if (zipBytes[0] != 0x50 || zipBytes[1] != 0x4b || zipBytes[2] != 0x03 || zipBytes[3] != 0x04) {
                        xorBytes(zipBytes);
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(zipBytes);
                    // 仍不是zip文件头时跳过4字节的大小头
                    if ((zipBytes[0] != 0x50 || zipBytes[1] != 0x4b || zipBytes[2] != 0x03 || zipBytes[3] != 0x04)) {
                        bais.skip(4);
                    }
                    zis = new ZipInputStream(bais);
                    // Computed once and applied to every entry of this archive.
                    boolean directlyAccess = canAccessDirectly(context);
                    ZipEntry zipEntry = null;
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        String fileName = zipEntry.getName();
                        // 如果是目录则跳过
                        if (zipEntry.isDirectory()) {
                            continue;
                        }
                        // The entry name is rewritten to a path relative to the target package's
                        // root, e.g. sdcard/Android/data/<origin>/files/x becomes
                        // Android/data/<target>/files/x.
                        String archiveEntryName = resolveArchivePath(context, fileName, localArchiveOriginPackageName, localArchiveTargetPackageName);
                        // 跳过指向上级目录的条目
                        if (hasParentSegment(archiveEntryName)) {
                            continue;
                        }
                        // Only Android/data and Android/obb paths take the document route, and
                        // only when direct access is unavailable.
                        boolean isAndroidDir = archiveEntryName.startsWith("Android/data") || archiveEntryName.startsWith("Android/obb");
                        if (directlyAccess || !isAndroidDir) {
                            // The boolean from delete is ignored, so an entry with no existing
                            // file is simply passed over.
                            File originFile = new File(ArchiveSettings.getInstance().getRootDir(localArchiveTargetPackageName), archiveEntryName);
                            originFile.delete();
                        } else {
                            // 删除已存在文件
                            archiveEntryName = DeviceInfo.usesPackageDocumentUri() ? DocumentProvider.toPackageDocumentPath(archiveEntryName, localArchiveTargetPackageName) : DocumentProvider.toDocumentPath(archiveEntryName);
                            DocumentFile targetDoc = DocumentFile.fromPath(context, archiveEntryName);
                            if (targetDoc != null) {
                                targetDoc.delete();
                            }
                        }
                    }
                    // The archive file is removed only after every entry is handled. After an
                    // exception it stays on disk.
                    file.delete();
                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArchiveStore.getInstance().notifyPackageChanged(targetPackageName);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArchiveStore.getInstance().notifyPackageChanged(targetPackageName);
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    });
                } finally {
                    IoUtils.closeQuietly(baos);
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(zis);
                }
            }
        });
    }

    /**
     * Imports each bean separately with no callback. A bean without a file gets an empty path, so
     * importArchive only drops its download record and notifies listeners.
     */
    public static void importDownloadedArchives(Context context, List<ArchiveDownloadFileBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            for (ArchiveDownloadFileBean bean : beans) {
                final String targetPackageName = bean.gamePackageName;
                String archiveFilePath = "";
                if (bean.file != null) {
                    archiveFilePath = bean.file.getAbsolutePath();
                }
                importArchive(context, targetPackageName, archiveFilePath, bean.archiveEntry.packageName, bean.archivePackageName, null);
            }
        }
    }

    public static void importArchiveNow(final Context context, final String targetPackageName, final String localArchivePath, final String localArchiveOriginPackageName, final String localArchiveTargetPackageName, final ImportCallback callback) {
        importArchive(context, targetPackageName, localArchivePath, localArchiveOriginPackageName, localArchiveTargetPackageName, callback);
    }

    /**
     * String.replace changes every occurrence, not just a prefix: all copies of the origin package
     * name are swapped, and likewise every "/sdcard/" or "sdcard/" in the first two branches.
     * Example: /Android/data/a/x stays in the third branch and becomes Android/data/a/x.
     */
    public static String resolveArchivePath(Context context, String entryName, String localArchiveOriginPackageName, String localArchiveTargetPackageName) {
        String archiveEntryName = entryName.replace(localArchiveOriginPackageName, localArchiveTargetPackageName);

        if (archiveEntryName.startsWith("/sdcard/")) {
            archiveEntryName = archiveEntryName.replace("/sdcard/", "");
        } else if (archiveEntryName.startsWith("sdcard/")) {
            // 屏蔽掉sdcard前缀
            archiveEntryName = archiveEntryName.replace("sdcard/", "");
        } else if (archiveEntryName.startsWith("/Android/")) {
            // 去掉Android前的斜杠
            archiveEntryName = archiveEntryName.replace("/Android/", "Android/");
        }

        return archiveEntryName;
    }

    /**
     * Splits on both / and \ and matches whole segments only: "a/../b" and "a\..\b" give true,
     * "a..b/c" gives false.
     */
    private static boolean hasParentSegment(String name) {
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only the sandbox-mode setting.
     */
    public static boolean usesScopedStorage(Context context) {
        return ArchiveSettings.getInstance().isSandboxMode();
    }

    /**
     * Below API 30 (R) access is always direct. On R and later it is direct only in sandbox mode.
     */
    public static boolean canAccessDirectly(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || usesScopedStorage(context);
    }

    /**
     * Deletes files only; directories are emptied and kept. Null or missing input does nothing.
     */
    public static void deleteDocumentTreeIfExists(DocumentFile file) {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            DocumentFile[] files = file.listFiles();
            for (DocumentFile f : files) {
                deleteDocumentTreeIfExists(f);
            }
        } else {
            file.delete();
        }
    }

    /**
     * Same rule for java.io.File: only files are deleted, directories remain. file must be
     * non-null.
     */
    public static void deleteTreeIfExists(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteTreeIfExists(f);
            }
        } else {
            file.delete();
        }
    }

    /**
     * The package's download records are dropped first. The document-based clear is chosen only
     * when the device needs document access and sandbox mode is off.
     */
    public static void clearCurrentArchive(final Context context) {
        ActivityUtils.runWithPermission(context, new Runnable() {
            @Override
            public void run() {
                String localArchiveTargetPackageName = ArchiveSettings.getInstance().getCurrentPackageName();
                ArchiveDownloadDao.deleteByPackageName(localArchiveTargetPackageName);

                if (DeviceInfo.needsDocumentAccess() && !ArchiveSettings.getInstance().isSandboxMode()){
                    clearSafArchive(context, localArchiveTargetPackageName);
                } else {
                    clearArchive(context, localArchiveTargetPackageName);
                }
            }
        }, true, true, true);
    }

    /**
     * 清除SAF模式下的存档
     */
    public static void clearSafArchive(final Context context, final String localArchiveTargetPackageName) {

        // The lookup runs on the calling thread. Only the deletion moves to the new thread.
        DocumentFile documentFile = DocumentProvider.getPackageDocument(context, localArchiveTargetPackageName).findFile("files");

        if (documentFile.exists()) {
            Runnable deleteRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception anywhere in this lookup chain or the deletion is printed,
                        // and the done toast is still shown.
                        DocumentFile world = documentFile.findFile("Save").findFile("Creation").findFile("World");
                        deleteDocumentTree(world);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 发出变化通知
                            ArchiveStore.getInstance().notifyChanged();
                            ToastUtils.getInstance().show(R.string.toast_clear_archive_done);
                        }
                    });
                }
            };

            // Uses a plain new Thread rather than ThreadPool.
            Thread thread = new Thread(deleteRunnable);
            thread.start();
        } else {
            ToastUtils.getInstance().show(R.string.toast_clear_archive_has_none);
        }
    }

    public static void clearArchive(Context context, final String localArchiveTargetPackageName) {
        // Resolves to <root>/Android/data/<pkg>/files for the target package.
        File archiveTarget = new File(ArchiveSettings.getInstance().getRootDir(localArchiveTargetPackageName), "Android/data/" + localArchiveTargetPackageName + "/files");
        if (usesScopedStorage(context)) {
            // In sandbox mode, every occurrence of this app's own package name in the path is
            // replaced by the target package name.
            archiveTarget = new File(archiveTarget.getAbsolutePath().replace(context.getPackageName(), localArchiveTargetPackageName));
        }
        // With no folder, only the "has none" toast appears. No thread starts and no change notice
        // is sent.
        if (!archiveTarget.exists()) {
            ToastUtils.getInstance().show(R.string.toast_clear_archive_has_none);
            return;
        }
        final File filesDir = archiveTarget;
        Runnable deleteRunnable = new Runnable() {
            @Override
            public void run() {
                // Slot directories stay; only the files inside them are removed.
                deleteTree(new File(filesDir, "Save/Creation/World"));

                App.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 发出变化通知
                        ArchiveStore.getInstance().notifyChanged();
                        ToastUtils.getInstance().show(R.string.toast_clear_archive_done);
                    }
                });
            }
        };

        Thread thread = new Thread(deleteRunnable);
        thread.start();
    }

    /**
     * 递归删除指定文件夹下的所有文件(保留目录)
     *
     * @param archiveFile 指定文件夹
     */
    public static void deleteTree(File archiveFile) {
        // An unlistable directory stops the walk there. For a path that is not a directory,
        // including a missing one, delete simply returns false.
        if (archiveFile.isDirectory()) {
            File[] children = archiveFile.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                deleteTree(child);
            }

        } else {
            archiveFile.delete();
        }
    }

    /**
     * Works in place and is its own inverse: applying it twice restores the bytes, which is what
     * lets import undo export.
     */
    public static void xorBytes(byte[] zipBytes) {
        for (int i = 0; i < zipBytes.length; ++i) {
            zipBytes[i] ^= xorKey[i % xorKeyLength];
        }
    }

    /**
     * The dialog is shown through DialogManager. onConfirm runs from the click listener, so it
     * runs on the UI thread.
     */
    public static void confirmThen(final Context context, final Runnable onConfirm) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(R.string.dlg_delete_archive_confirm_notice);
        dialog.setConfirmText(R.string.dlg_delete_archive_confirm_sure);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm.run();
            }
        });

        DialogManager.getInstance().show(context, dialog);
    }

    /**
     * Unlike deleteDocumentTreeIfExists, this skips the exists check but guards against a null
     * listing. Directories are kept.
     */
    public static void deleteDocumentTree(DocumentFile file) {
        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            DocumentFile[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (DocumentFile f : files) {
                deleteDocumentTree(f);
            }
        } else {
            file.getName();
            file.delete();
        }
    }
}
