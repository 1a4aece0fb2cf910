// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.AVSaveOption): options of one save.
package com.avos.avoscloud;

public class AVSaveOption {
    boolean fetchWhenSave;

    /** After the save, the object takes the stored values back. */
    public AVSaveOption setFetchWhenSave(boolean fetchWhenSave) {
        this.fetchWhenSave = fetchWhenSave;
        return this;
    }
}
