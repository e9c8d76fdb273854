package com.seldabex.go;

/** State shared by the sync screens. */
public class Constant {
    /** True while a food update (SyncFoodsNew pages) runs. */
    public static boolean isSyncRunning = false;
    /** The next SyncFoodsNew page to request (1-based). */
    public static int PAGE_COUNT = 1;
}
