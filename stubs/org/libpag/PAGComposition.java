// Stand-in for libpag (Tencent's PAG animation player): its real renderer is a native Android library
// that cannot load on a JVM. This keeps the members the app calls.
package org.libpag;

public class PAGComposition {
    /** The animation's length in microseconds. */
    public long duration() {
        return 1_000_000L;
    }
}
