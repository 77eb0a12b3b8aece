/*
 * Pairs an archive slot's location with the way it is reached. Each factory sets exactly one of
 * the two fields, so the field left null tells which kind the source is.
 */
package app.game.helper.model.archive;

import app.game.helper.storage.document.DocumentFile;

import java.io.File;

/**
 * Where an archive slot lies: a plain file, or a document when files can't be reached directly.
 */
public class ArchiveSource {
    /**
     * Null for a document source, just as document is null for a file source.
     */
    public File file;
    public DocumentFile document;

    public static ArchiveSource fromFile(File file) {
        ArchiveSource source = new ArchiveSource();
        source.file = file;
        return source;
    }

    public static ArchiveSource fromDocument(DocumentFile document) {
        ArchiveSource source = new ArchiveSource();
        source.document = document;
        return source;
    }
}
