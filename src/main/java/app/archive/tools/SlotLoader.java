/*
 * Builds a SlotCollection of save slots for a package by listing the entries of its
 * files/Save/Creation/World folder. It uses java.io.File when ArchiveHelper.canAccessDirectly
 * allows, and DocumentFile lookups otherwise. Each entry whose name parses as an integer becomes a
 * PhotoInfo holding its source, a localized title, the slot number and a screenshot decoded from
 * its Screenshot.png. Entries that throw at any step are left out, so a missing or partial save
 * yields fewer slots or an empty collection rather than an error.
 */
package app.archive.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bokuboku.tool.R;
import com.bokuboku.tool.app.App;

import app.game.helper.archive.settings.ArchiveSettings;
import app.game.helper.model.archive.ArchiveSource;
import app.game.helper.model.slot.PhotoInfo;
import app.game.helper.model.slot.SlotCollection;
import app.game.helper.storage.document.DocumentFile;
import app.game.helper.storage.document.DocumentProvider;

import java.io.File;
import java.io.InputStream;

public class SlotLoader {
    public static final String TAG = "h";

    /**
     * source may be a File or a DocumentFile. decodeStream returns null when the data can't be
     * decoded, which leaves screenshot null. The stream is closed either way.
     */
    public static void loadScreenshot(PhotoInfo photoInfo, Object source) throws Exception {
        InputStream is = DocumentProvider.openInputStream(source);
        try {
            photoInfo.screenshot = BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * Slots keep whatever order listFiles returns; they are not sorted here.
     */
    public static void loadSlotsFromDir(SlotCollection slotsInfo, File archiveWorld) {
        if (!archiveWorld.exists()) {
            // 本地尚无存档
            return;
        }

        File[] slots = archiveWorld.listFiles();
        if (slots == null) {
            return;
        }

        for (File file : slots) {

            try {
                // Example: a folder named "3" becomes slot 3 with the text_slot string plus "3". A
                // name like "tmp" throws NumberFormatException and is skipped silently.
                String slotName = file.getName();
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.source = ArchiveSource.fromFile(file);
                photoInfo.title = App.getInstance().getString(R.string.text_slot) + slotName;
                photoInfo.slot = Integer.parseInt(slotName);

                File screenshot = new File(file, "Screenshot.png");
                // If opening the screenshot throws, the slot is dropped. A screenshot that decodes
                // to null still keeps the slot.
                loadScreenshot(photoInfo, screenshot);
                // A slot is added only after every step above has succeeded.
                slotsInfo.slots.add(photoInfo);
            } catch (Exception e) {
                // ignore
            }

        }
    }

    /**
     * Walks Save/Creation/World beneath filesDoc and returns with no slots if any level is
     * absent.
     */
    public static void loadSlots4Document(SlotCollection slotsInfo, DocumentFile filesDoc, DocumentFile rootDoc) {
        if (!filesDoc.exists()) {
            return;
        }
        DocumentFile save = filesDoc.findFile("Save");
        if (!save.exists()) {
            return;
        }
        DocumentFile creation = save.findFile("Creation");
        if (!creation.exists()) {
            return;
        }
        DocumentFile world = creation.findFile("World");
        if (!world.exists()) {
            return;
        }
        DocumentFile[] files = world.listFiles();
        if (files == null) {
            return;
        }
        for (DocumentFile document : files) {
            String slotName = document.getName();
            try {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.source = ArchiveSource.fromDocument(document);
                photoInfo.title = App.getInstance().getString(R.string.text_slot) + slotName;
                // Non-numeric names fail here as in loadSlotsFromDir, but the exception is
                // printed.
                photoInfo.slot = Integer.parseInt(slotName);

                DocumentFile screenshot = document.findFile("Screenshot.png");
                loadScreenshot(photoInfo, screenshot);
                slotsInfo.slots.add(photoInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static SlotCollection loadSlots(Context context, String packageName) {
        SlotCollection slotsInfo = new SlotCollection();

        // An empty package name returns an empty collection without touching storage.
        if (TextUtils.isEmpty(packageName)) {
            return slotsInfo;
        }

        boolean directlyAccess = ArchiveHelper.canAccessDirectly(context);
        if (directlyAccess) {
            // Resolves to <root>/Android/data/<pkg>/files/Save/Creation/World.
            File archiveWorld = new File(ArchiveSettings.getInstance().getRootDir(packageName), "Android/data/" + packageName + "/files/Save/Creation/World");
            loadSlotsFromDir(slotsInfo, archiveWorld);
        } else {
            DocumentFile packageDoc = DocumentProvider.getPackageDocument(context, packageName);
            // The same "files" document is passed as both filesDoc and rootDoc.
            DocumentFile rootDoc = packageDoc.findFile("files");
            loadSlots4Document(slotsInfo, rootDoc, rootDoc);
        }

        return slotsInfo;
    }
}
