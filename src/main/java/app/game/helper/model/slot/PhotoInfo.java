/*
 * Describes one archive slot for display.
 */
package app.game.helper.model.slot;

import android.graphics.Bitmap;

import app.game.helper.model.archive.ArchiveSource;

/**
 * One archive slot: its folder, its title, its number and its screenshot (null when none).
 */
public class PhotoInfo {
    /**
     * Tells whether the slot is reached as a file or as a document.
     */
    public ArchiveSource source;
    public String title;
    public int slot;
    public Bitmap screenshot;
}
