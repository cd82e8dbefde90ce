// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: a small working SOAP client written from this app's callers.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Writes bodyOut (a SoapObject) and reads the reply into SoapObject/SoapPrimitive trees or mapped values. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Writes the text of strings, numbers, booleans and SoapPrimitives. */
    private static final Marshal DEFAULT_MARSHAL = new Marshal() {
        public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
                throws IOException, XmlPullParserException {
            String text = parser.nextText();
            if (name.equals("int"))
                return Integer.valueOf(text);
            if (name.equals("long"))
                return Long.valueOf(text);
            // An xsd:boolean with the text "1" reads as false here, because Boolean.valueOf
            // accepts only "true" in any case. ksoap2's default marshal treats both "1" and "true"
            // as true.
            return name.equals("boolean") ? (Object) Boolean.valueOf(text) : text;
        }

        public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
            writer.text(instance.toString());
        }

        public void register(SoapSerializationEnvelope envelope) {
            envelope.addMapping(envelope.xsd, "string", String.class, this);
            envelope.addMapping(envelope.xsd, "int", Integer.class, this);
            envelope.addMapping(envelope.xsd, "long", Long.class, this);
            envelope.addMapping(envelope.xsd, "boolean", Boolean.class, this);
        }
    };

    public boolean implicitTypes;
    public boolean dotNet;
    private boolean addAdornments = true;
    /** Each entry is {namespace, name, class, marshal}; later entries win. */
    private final List<Object[]> mappings = new ArrayList<Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
        DEFAULT_MARSHAL.register(this);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        mappings.add(new Object[]{namespace, name, clazz, marshal});
    }

    /** Returns {namespace, name, id, marshal} for the type (or, when null, the instance). */
    public Object[] getInfo(Object type, Object instance) {
        if (type == null)
            type = instance instanceof SoapObject || instance instanceof SoapPrimitive ? instance : instance.getClass();
        if (type instanceof SoapObject)
            return new Object[]{((SoapObject) type).getNamespace(), ((SoapObject) type).getName(), null, null};
        if (type instanceof SoapPrimitive)
            return new Object[]{((SoapPrimitive) type).getNamespace(), ((SoapPrimitive) type).getName(), null, DEFAULT_MARSHAL};
        for (int i = mappings.size() - 1; i >= 0; i--) {
            Object[] mapping = mappings.get(i);
            if (mapping[2] == type)
                return new Object[]{mapping[0], mapping[1], null, mapping[3]};
        }
        return new Object[]{xsd, "anyType", null, null};
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut == null)
            return;
        Object[] qName = getInfo(null, bodyOut);
        String namespace = dotNet ? "" : (String) qName[0];
        writer.startTag(namespace, (String) qName[1]);
        if (dotNet)
            writer.attribute(null, "xmlns", (String) qName[0]);
        if (addAdornments) {
            writer.attribute(null, "id", qName[2] == null ? "o0" : (String) qName[2]);
            writer.attribute(enc, "root", "1");
        }
        writeElement(writer, bodyOut, null, qName[3]);
        writer.endTag(namespace, (String) qName[1]);
    }

    /**
     * Only a marshal or a SoapObject can be written here, and anything else throws. ksoap2's
     * writeElement also writes a Vector as an array.
     */
    protected void writeElement(XmlSerializer writer, Object element, PropertyInfo type, Object marshal) throws IOException {
        if (marshal != null)
            ((Marshal) marshal).writeInstance(writer, element);
        else if (element instanceof SoapObject)
            writeObjectBody(writer, (SoapObject) element);
        else
            throw new RuntimeException("Cannot serialize: " + element);
    }

    /** Writes each property as an element through writeProperty; NullSkip values are left out. */
    public void writeObjectBody(XmlSerializer writer, SoapObject obj) throws IOException {
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            obj.getPropertyInfo(i, info);
            Object value = info.getValue();
            if (value == SoapPrimitive.NullSkip)
                continue;
            if (info.name == null && value instanceof SoapObject) {
                SoapObject child = (SoapObject) value;
                writer.startTag(child.getNamespace(), child.getName());
                if (!implicitTypes)
                    writer.attribute(xsi, "type", writer.getPrefix(child.getNamespace(), true) + ":" + child.getName());
                writeObjectBody(writer, child);
                writer.endTag(child.getNamespace(), child.getName());
            } else {
                writer.startTag(info.namespace, info.name);
                writeProperty(writer, value, info);
                writer.endTag(info.namespace, info.name);
            }
        }
    }

    protected void writeProperty(XmlSerializer writer, Object obj, PropertyInfo type) throws IOException {
        if (obj == null || obj == SoapPrimitive.NullNilElement) {
            writer.attribute(xsi, version >= VER12 ? "nil" : "null", "true");
            return;
        }
        Object[] qName = getInfo(null, obj);
        if (!implicitTypes)
            writer.attribute(xsi, "type", writer.getPrefix((String) qName[0], true) + ":" + qName[1]);
        writeElement(writer, obj, type, qName[3]);
    }

    @Override
    protected Object readBodyChild(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject soapObject = new SoapObject(parser.getNamespace(), parser.getName());
        readSerializable(parser, soapObject);
        return soapObject;
    }

    /** Adds each child element of the current element as a property; ends on its end tag. */
    protected void readSerializable(XmlPullParser parser, SoapObject obj) throws IOException, XmlPullParserException {
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            obj.addProperty(name, read(parser, parser.getNamespace(), name));
        }
    }

    /** Reads the current element: null when nil, a mapped value for a known xsi:type, else readUnknown. */
    public Object read(XmlPullParser parser, String namespace, String name) throws IOException, XmlPullParserException {
        // This stub reads an element with an href attribute as it stands and does not resolve
        // multiRef references. ksoap2's read looks the id up and returns the referenced object.
        String nil = parser.getAttributeValue(xsi, "nil");
        if ("true".equals(nil != null ? nil : parser.getAttributeValue(xsi, "null"))) {
            SoapEnvelope.skip(parser);
            return null;
        }
        String type = parser.getAttributeValue(xsi, "type");
        if (type != null) {
            int colon = type.indexOf(':');
            Object value = readInstance(parser, parser.getNamespace(colon < 0 ? "" : type.substring(0, colon)),
                    type.substring(colon + 1), null);
            if (value != null)
                return value;
        }
        return readUnknown(parser, namespace, name);
    }

    /** Uses the Marshal registered for the type, or returns null when there is none. */
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException {
        for (int i = mappings.size() - 1; i >= 0; i--) {
            Object[] mapping = mappings.get(i);
            if (mapping[1].equals(name) && mapping[0].equals(namespace))
                return ((Marshal) mapping[3]).readInstance(parser, namespace, name, expected);
        }
        return null;
    }

    /** An element with child elements or no text becomes a SoapObject, one with text a SoapPrimitive. */
    protected Object readUnknown(XmlPullParser parser, String namespace, String name) throws IOException, XmlPullParserException {
        SoapObject soapObject = new SoapObject(namespace, name);
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.TEXT)
                text.append(parser.getText());
            else if (event == XmlPullParser.START_TAG) {
                String child = parser.getName();
                soapObject.addProperty(child, read(parser, parser.getNamespace(), child));
            }
        }
        // Text mixed with child elements is dropped, and the element becomes a SoapObject.
        // ksoap2's readUnknown throws "Malformed input: Mixed content" in that case.
        return soapObject.getPropertyCount() > 0 || text.toString().trim().length() == 0 ? soapObject : new SoapPrimitive(namespace, name, text.toString());
    }
}
