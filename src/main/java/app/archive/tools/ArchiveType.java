/*
 * Declares five plain constants, TYPE_DOWN through TYPE_EDIT, with no fields or methods.
 */
package app.archive.tools;

public enum ArchiveType {
    TYPE_DOWN,
    TYPE_USE,
    TYPE_UPLOAD,
    TYPE_SHARE,
    TYPE_EDIT
}
