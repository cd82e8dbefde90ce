// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo: a small working SOAP client written from this app's callers.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class OBJECT_CLASS = Object.class;
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;

    public String name;
    public String namespace;
    /** A Class, or a type name as a String. */
    public Object type = OBJECT_CLASS;
    public boolean multiRef;
    protected Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
