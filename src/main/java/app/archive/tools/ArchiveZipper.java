/*
 * Packs the selected save slots of a SlotCollection into a scrambled archive file that
 * ArchiveHelper.importArchive reads back. exportArchive builds the zip in memory, walking each
 * slot source recursively through writeEntry, writeDocument or writeFile down to writeStream,
 * which adds one entry per file under an sdcard/-prefixed name. A 4-byte header holding the summed
 * file lengths precedes the zip, and the whole buffer is XORed with ArchiveHelper's key before it
 * is written.
 */
package app.archive.tools;

import android.os.Environment;

import app.game.helper.archive.settings.ArchiveSettings;
import app.game.helper.model.archive.ArchiveSource;
import app.game.helper.model.slot.PhotoInfo;
import app.game.helper.model.slot.SlotCollection;
import app.game.helper.storage.document.DocumentFile;
import app.game.helper.storage.document.DocumentProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveZipper {
    public static final String TAG = "k";

    /**
     * Returns false after printing any exception, and true once the bytes are written.
     */
    public static boolean exportArchive(SlotCollection slots, File zipFile) {

        long sz = 0L;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ZipOutputStream zipOut = new ZipOutputStream(os);
        try {
            byte[] buffer = new byte[8192];
            // 预留4字节, 写入总大小
            os.write(new byte[4]);


            for (PhotoInfo slot : slots.selectedSlots) {
                sz += writeEntry(zipOut, slot.source, buffer);
            }

            // The zip must be closed before toByteArray, so that its central directory is inside
            // the buffer.
            zipOut.close();
            byte[] bytes = os.toByteArray();
            FileOutputStream fos = new FileOutputStream(zipFile);
            // The header is big-endian and keeps only the low 32 bits of sz. Example: sz 70000 =
            // 0x00011170 gives bytes 00 01 11 70.
            bytes[0] = (byte) (sz >> 24);
            bytes[1] = (byte) (sz >> 16);
            bytes[2] = (byte) (sz >> 8);
            bytes[3] = (byte) (sz >> 0);


            // The header is XORed too. The importer undoes the XOR first, then skips these 4
            // bytes.
            ArchiveHelper.xorBytes(bytes);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * A document source takes precedence over a file. A null source adds nothing and counts 0
     * bytes.
     */
    public static long writeEntry(ZipOutputStream zipOut, ArchiveSource source, byte[] buffer) throws Exception {
        if (source == null) {
            return 0L;
        }
        long ret = 0;
        if (source.document != null) {
            ret += writeDocument(zipOut, source.document, buffer);
        } else {
            ret += writeFile(zipOut, source.file, buffer);
        }
        return ret;
    }

    public static void writeStream(ZipOutputStream zipOut, InputStream is, String rawFileName, long readedBytes, byte[] buffer) throws Exception {
        // A leading slash is dropped so entry names stay relative: "/a/b" becomes "a/b".
        String fullFileName = rawFileName.startsWith("/") ? rawFileName.substring(1) : rawFileName;
        ZipEntry zipEntry = new ZipEntry(fullFileName);
        try {
            zipOut.putNextEntry(zipEntry);
            while (true) {
                int readed = is.read(buffer);
                if (readed == -1) {
                    break;
                }
                zipOut.write(buffer, 0, readed);
            }
            // The recorded size is the caller's length, not a count of the bytes copied.
            zipEntry.setSize(readedBytes);
        } finally {
            // This closes the caller's stream, also on an error, so callers hand it over.
            is.close();
        }
        zipOut.closeEntry();
    }

    public static long writeDocument(ZipOutputStream zipOut, DocumentFile file, byte[] buffer) throws Exception {

        long sz = 0;
        InputStream is;
        if (file.isDirectory()) {

            DocumentFile[] children = file.listFiles();
            // Empty directories produce no zip entry at all.
            if (children == null || children.length == 0) {
                // 空目录 直接返回
                return 0L;
            }
            for (DocumentFile child : children) {
                sz += writeDocument(zipOut, child, buffer);
            }
        } else {

            is = DocumentProvider.openInputStream(file);
            // Example: a decoded URI ending in primary:Android/data/p/files/x yields the name
            // sdcard/Android/data/p/files/x.
            String uriString = URLDecoder.decode(file.getUri().toString());
            String fullFileName = uriString.substring(uriString.lastIndexOf("primary:") + "primary:".length());
            if (!fullFileName.startsWith("sdcard")) {
                fullFileName = "sdcard/" + fullFileName;
            }
            // sz is still 0 in this branch, so it equals this one file's length.
            sz += file.length();
            writeStream(zipOut, is, fullFileName, sz, buffer);
        }
        return sz;
    }

    public static long writeFile(ZipOutputStream zipOut, File file, byte[] buffer) throws Exception {

        long sz = 0L;
        InputStream is;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                // 空目录 直接返回
                return 0L;
            }
            for (File child : children) {
                sz += writeFile(zipOut, child, buffer);
            }
        } else {

            is = new FileInputStream(file);
            String fullFileName = file.getAbsolutePath();
            // Files under the current package's root path are named relative to it. Anything else
            // is named relative to external storage. Example: with storage at /storage/emulated/0,
            // /storage/emulated/0/Android/data/p/files/x becomes sdcard/Android/data/p/files/x.
            String archivePrefix = ArchiveSettings.getInstance().getRootPath(ArchiveSettings.getInstance().getCurrentPackageName());
            if (!fullFileName.startsWith(archivePrefix)) {
                archivePrefix = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            // 统一替换为sdcard开头的相对路径
            fullFileName = fullFileName.replace(archivePrefix, "sdcard");

            sz += file.length();
            writeStream(zipOut, is, fullFileName, sz, buffer);
        }
        return sz;
    }
}
