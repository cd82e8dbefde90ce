/*
 * Holds one column's description, namely id, name, type, not-null flag, default value and
 * primary-key flag, as a mutable record with an empty and a full constructor.
 */
package co.com.calnonia.hginetmovil.data;

public class ColumnInfo {
    public String id;
    public String name;
    public String type;
    /**
     * notnull and pk are boxed, so they stay null when the empty constructor is used.
     */
    public Boolean notnull;
    public String default_value;
    public Boolean pk;

    public ColumnInfo() {
    }

    public ColumnInfo(String id, String name, String type, Boolean notnull, String default_value, Boolean pk) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.notnull = notnull;
        this.default_value = default_value;
        this.pk = pk;
    }
}
