/*
 * Holds a static dirty flag that setDirty writes, an initially empty long-keyed cache, and an
 * index map that swaps keys 1 and 2.
 */
package garvetia;

import android.util.LongSparseArray;
import android.util.SparseIntArray;

class ThemeCacheState {
    private static boolean dirty;
    private static SparseIntArray indexMap = new SparseIntArray(3);
    private static final LongSparseArray cache;

    static void setDirty(boolean param) {
        ThemeCacheState.dirty = param;
    }

    static {
        indexMap.put(0,0);
        indexMap.put(2,1);
        indexMap.put(1,2);
        cache = new LongSparseArray<>(0);
    }
}
