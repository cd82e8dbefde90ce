// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject: a small working SOAP client written from this app's callers.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An element with child properties; a child is a PropertyInfo or, when added by addSoapObject, a SoapObject. */
public class SoapObject {
    protected String namespace;
    protected String name;
    protected List<Object> properties = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    /** The declared type is the class of the value. */
    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
        propertyInfo.setValue(value);
        return addProperty(propertyInfo);
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        properties.add(soapObject);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        Object property = properties.get(index);
        return property instanceof PropertyInfo ? ((PropertyInfo) property).getValue() : property;
    }

    public Object getProperty(String name) {
        int index = indexOf(name);
        if (index < 0)
            throw new RuntimeException("illegal property: " + name);
        return getProperty(index);
    }

    public boolean hasProperty(String name) {
        return indexOf(name) >= 0;
    }

    private int indexOf(String name) {
        for (int i = 0; i < properties.size(); i++) {
            Object property = properties.get(i);
            if (property instanceof PropertyInfo && name.equals(((PropertyInfo) property).name))
                return i;
        }
        return -1;
    }

    /** Fills info; a child added by addSoapObject gives null name and type and the child as value. */
    public void getPropertyInfo(int index, PropertyInfo info) {
        Object property = properties.get(index);
        PropertyInfo source = property instanceof PropertyInfo ? (PropertyInfo) property : null;
        info.name = source == null ? null : source.name;
        info.namespace = source == null ? null : source.namespace;
        info.type = source == null ? null : source.type;
        info.multiRef = source != null && source.multiRef;
        info.setValue(getProperty(index));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < properties.size(); i++) {
            Object property = properties.get(i);
            if (property instanceof PropertyInfo)
                text.append(((PropertyInfo) property).name).append('=');
            // Unlike ksoap2's own toString, this one also puts "; " after a child added by
            // addSoapObject. ksoap2 appends that child's text with no separator.
            text.append(getProperty(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
