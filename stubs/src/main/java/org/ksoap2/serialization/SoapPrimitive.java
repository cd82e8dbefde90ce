// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive: a small working SOAP client written from this app's callers.
package org.ksoap2.serialization;

/** An element read as text. */
public class SoapPrimitive {
    /** A property with this value is not written at all. */
    public static final Object NullSkip = new Object();
    /** A property with this value is written as a nil element. */
    public static final Object NullNilElement = new Object();

    protected String namespace;
    protected String name;
    protected Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? null : value.toString();
    }
}
