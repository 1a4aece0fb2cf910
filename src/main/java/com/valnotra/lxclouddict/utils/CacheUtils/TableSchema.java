package com.valnotra.lxclouddict.utils.CacheUtils;

/**
 * A table's columns, given as two space-separated lists that pair by position: the n-th name has
 * the n-th type.
 */
public class TableSchema {
    private final String[] columnNames;
    private final String[] columnTypes;

    public TableSchema(String names, String types) {
        this.columnNames = names.trim().split("\\s+");
        this.columnTypes = types.trim().split("\\s+");
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String[] getColumnTypes() {
        return columnTypes;
    }
}
