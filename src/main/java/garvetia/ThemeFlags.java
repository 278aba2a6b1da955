/*
 * Holds a static dirty flag written through setDirty, and two int arrays left null.
 */
package garvetia;

class ThemeFlags {
    private static boolean dirty;
    private static int[] colorMap = null;
    private static int[] colorIds = null;

    static void setDirty(boolean param) {
        ThemeFlags.dirty = param;
    }
}
