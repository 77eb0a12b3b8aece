/*
 * Stand-in for the listener of an outside image-compression library (shipped obfuscated as
 * h.a.a.g, which no registry serves), as ImageCollector uses it.
 */
package h.a.a;

import java.io.File;

public interface g_2 {
    void onStart();

    /** Done: the compressed file (or the source when it was small enough). */
    void a(File file);

    /** Failed. */
    void b(Throwable throwable);
}
