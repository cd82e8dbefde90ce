/*
 * Pairs a table name with the ColumnInfo list describing its columns, keeping the list passed in
 * rather than a copy.
 */
package co.com.calnonia.hginetmovil.data;

import java.util.ArrayList;

public class TableInfo {
    public String name;
    public ArrayList<ColumnInfo> columns;

    public TableInfo(String name, ArrayList<ColumnInfo> columns) {
        this.name = name;
        this.columns = columns;
    }
}
