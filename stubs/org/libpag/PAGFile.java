// Stand-in for libpag (Tencent's PAG animation player): its real renderer is a native Android library
// that cannot load on a JVM. A PAG file here is only its path; it "plays" for one second.
package org.libpag;

import java.io.File;

public class PAGFile extends PAGComposition {
    private final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    /** The file at the path, or null when there is none (as libpag answers for an unreadable file). */
    public static PAGFile Load(String path) {
        return path != null && new File(path).isFile() ? new PAGFile(path) : null;
    }
}
