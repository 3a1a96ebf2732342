/*
 * Three-valued mode enum whose entries field wraps values() in an EntryList once.
 */
package app.functional;

import enumdata.EntryList;
import enumdata.EntryLists;

public enum SyncMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final EntryList entries = EntryLists.of(values());
}
