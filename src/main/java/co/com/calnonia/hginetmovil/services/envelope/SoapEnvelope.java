/*
 * SOAP envelope for .NET services built on ksoap2. When writing, it adds xsi:type attributes,
 * naming each class through a reverse lookup in ResourceWS.classNames. When reading, it maps
 * response trees onto model classes by reflection on public fields. Responses enter through
 * getObject, then go to getModel, which calls getPrimitiveModel recursively; setField converts
 * each text value to its field's type. A nested element whose name matches a class in the
 * co.com.calnonia.hginetmovil.model package becomes an instance of that class. Otherwise it
 * becomes a list whose item class comes from its children's names. getExceptionDetail re-reads a
 * fault detail element as a SoapObject.
 */
package co.com.calnonia.hginetmovil.services.envelope;

import android.R;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.ExtHelper;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.MarshalGuid;
import co.com.calnonia.hginetmovil.model.enums.CodigoError;
import co.com.calnonia.hginetmovil.services.ResourceWS;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * SOAP Envelope para servicios .NET que escribe los tipos xsi:type de los
 * modelos y convierte las respuestas SOAP a los modelos de la aplicación.
 */
public class SoapEnvelope extends SoapSerializationEnvelope {
    /**
     * Local name of the xsi attribute written by writeProperty.
     */
    private static final String TYPE_LABEL = "type";

    public SoapEnvelope(int version) {
        super(version);
        // Together with the check in writeProperty, this makes type attributes appear only when a
        // value's class differs from its declared type.
        implicitTypes = true;
        setAddAdornments(true);
        dotNet = true;
        // Registers a marshal for the Guid type, and MarshalFloat for float and double values, so
        // the serializer can handle them.
        new MarshalGuid().register(this);
        new MarshalFloat().register(this);// convertir un string a double para
        // el servicio web
    }

    public SoapEnvelope() {
        // Defaults to SOAP 1.1.
        this(SoapEnvelope.VER11);
    }

    @Override
    protected void writeProperty(XmlSerializer writer, Object obj,
                                 PropertyInfo type) throws IOException {
        // A null value becomes an element carrying nil="true" (SOAP 1.2 and later) or null="true"
        // (1.1), with no content.
        if (obj == null || obj == SoapPrimitive.NullNilElement) {
            writer.attribute(xsi, version >= VER12 ? "nil" : "null", "true");
        } else {
            Object[] qName = getInfo(null, obj);

            // Multi-reference properties, and classes whose third info slot is set, are left to
            // the base class; everything else goes through the type logic below.
            if (type.multiRef || qName[2] != null) {
                super.writeProperty(writer, obj, type);
            } else {
                // && binds tighter than ||, and implicitTypes is true, so a type attribute is
                // written only when the class differs from the declared type and the value is
                // neither a Vector nor declared as String.
                if (!implicitTypes
                        || obj.getClass() != type.type
                        && (!(obj instanceof Vector))
                        && type.type != String.class) {
                    // A key has the form namespace^^typeName; the namespace gives the prefix and
                    // the type name is written after the colon.
                    String key = ExtHelper.getKeyByValue(
                            ResourceWS.classNames, obj.getClass());

                    if (key != null) {
                        String[] split = key.split("\\^\\^");
                        // Passing true to getPrefix declares the namespace on the writer when it
                        // has no prefix yet.
                        String prefix = writer.getPrefix(split[0], true);
                        writer.attribute(xsi, TYPE_LABEL, prefix + ":"
                                + split[1]);
                    } else if (type.type instanceof String) {
                        String prefix = writer.getPrefix(xsd, true);

                        String name = (String) type.type;
                        String[] split = name.split("\\^\\^");
                        if (split.length == 2) {
                            prefix = writer.getPrefix(split[0], true);
                            name = split[1];
                        }
                        writer.attribute(xsi, TYPE_LABEL, prefix + ":" + name);
                    } else {
                        // Fallback: the property's namespace plus the class's simple name.
                        String prefix = writer.getPrefix(type.namespace, true);
                        writer.attribute(xsi, TYPE_LABEL,
                                prefix + ":" + obj.getClass().getSimpleName());
                    }
                }

                // qName[3] is passed on as the marshal for the element's content.
                writeElement(writer, obj, type, qName[3]);
            }
        }
    }

    /**
     * A SoapPrimitive returns its raw value, not a list. A SoapObject returns an ArrayList holding
     * one model per SoapObject child; when it has no such child, the list holds one model filled
     * from its scalar children. After a SoapObject child, obj points at that child's model, so
     * later scalar children are set on it.
     */
    private Object getModel(Object parent, Class<?> valueType)
            throws InstantiationException, IllegalAccessException {
        ArrayList<Object> models = new ArrayList<Object>();
        if (parent instanceof SoapPrimitive) {
            SoapPrimitive pre = (SoapPrimitive) parent;
            return pre.getValue();
        }

        SoapObject objectParent = (SoapObject) parent;
        int count = objectParent.getPropertyCount();
        // valueType needs an accessible no-argument constructor.
        Object obj = valueType.newInstance();
        boolean addModel = true;

        // getPropertyInfo overwrites every field of pi on each pass, so a single instance is
        // enough.
        PropertyInfo pi = new PropertyInfo();// se reutiliza en cada llamada a
        // getPropertyInfo
        for (int i = 0; i < count; i++) {
            try {
                objectParent.getPropertyInfo(i, pi);
                Object value = pi.getValue();
                if (value instanceof SoapObject) {
                    obj = getPrimitiveModel(value, valueType);
                    models.add(obj);
                    addModel = false;
                } else {
                    setField(obj, value, pi.name, valueType);
                }
            } catch (Exception ex) {
                Log.v("Error en " + this.getClass().getName(), ex.getMessage());
                // Logged, then rethrown unchanged to getObject, which wraps it.
                throw ex;
            }

        }

        if (addModel)
            models.add(obj);

        return models;
    }

    /**
     * @param obj
     *            Objeto (SOAPObject) de entrada.
     * @param clazz
     *            Clase del modelo que se llenara.
     * @Descripción Convierte un SOAPObject a el modelo pasado por parámetro.
     * @return Objeto del modelo con los valores obtenidos de la conversión.
     */
    private Object getPrimitiveModel(Object obj, Class<?> clazz)
            throws InstantiationException, IllegalAccessException {
        SoapObject soapObject = (SoapObject) obj;
        int count = soapObject.getPropertyCount();
        // llenar el modelo con los valores obtenidos del primitivo en la variable object.
        Object objModel = clazz.newInstance();

        PropertyInfo pi = new PropertyInfo();// se reutiliza en cada llamada a
        // getPropertyInfo
        for (int i = 0; i < count; i++) {
            soapObject.getPropertyInfo(i, pi);
            Object value = pi.getValue();

            if (value instanceof SoapObject) {

                SoapObject sub = (SoapObject) value;
                int innerCount = sub.getPropertyCount();

                // An empty nested element, such as an empty string value, is assigned as "".
                if (innerCount == 0)
                    setField(objModel, "", pi.name, clazz);
                else {
                    try {
                        pi.getType();

                        try {
                            // The element name is treated as a simple class name in the model
                            // package. If no such class exists, the catch below treats the element
                            // as a list.
                            Class<?> beanClass = Class.forName(String.format(
                                    "co.com.calnonia.hginetmovil.model.%s", pi.name));
                            // Only for Error is the resolved class passed on, so setField builds
                            // the nested model from it rather than from the field's declared type.
                            if (pi.name.equals("Error")) {
                                setField(objModel, value, pi.name, clazz, beanClass);
                            } else {
                                setField(objModel, value, pi.name, clazz);
                            }
                        } catch (Exception ex) {
                            // List case: the item class comes from the name of a child element of
                            // object type.
                            Class<?> innerType = ValidarObjetoTipoLista(value);

                            if (innerType != null) {
                                innerType.getClass();

                                List objModelList = new ArrayList(innerCount);

                                // Every child is cast to SoapObject and converted with the same
                                // item class. When no item class is found, the field is left
                                // unset.
                                for (int e = 0; e < innerCount; e++) {
                                    SoapObject objSub = (SoapObject) sub
                                            .getProperty(e);
                                    objModelList.add(getPrimitiveModel(objSub,
                                            innerType));
                                }

                                setField(objModel, objModelList, pi.name,
                                        clazz);
                            }
                        }
                    } catch (Exception e) {
                        // A failed nested conversion is only logged; the field keeps its default
                        // and the loop goes on with the next property.
                        String mensaje = String.format(
                                "el objeto %s no se pudo convertir - Error: %s",
                                pi.name, e.getMessage());
                        Log.v("Error de conversión", mensaje);
                    }
                }
            } else {
                setField(objModel, value, pi.name, clazz);
            }
        }

        return objModel;
    }

    /**
     * Returns the model class named by the first SoapObject-typed child found under its own name.
     * If that name has no class, the ClassNotFoundException leaves the loop and null is returned;
     * no later child is tried.
     */
    static Class<?> ValidarObjetoTipoLista(Object obj) {
        Class<?> innerType = null;

        try {
            SoapObject sub = (SoapObject) obj;
            int count = sub.getPropertyCount();

            for (int i = 0; i < count; i++) {
                PropertyInfo infoInner = new PropertyInfo();
                sub.getPropertyInfo(i, infoInner);

                Object typeSub = infoInner.getType();
                if (SoapObject.class == typeSub) {
                    String name = infoInner.getName();
                    if (!sub.hasProperty(name))
                        continue;
                    innerType = Class.forName(String.format(
                            "co.com.calnonia.hginetmovil.model.%s", name));
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return innerType;
    }

    /**
     * clazz[0] is the class searched for the field; an optional clazz[1] replaces the field's
     * declared type when a nested SoapObject is converted.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setField(Object obj, Object value, String name,
                          Class<?>... clazz) throws IllegalAccessException,
            InstantiationException {
        Field knownFld = null;

        try {
            // getField finds only public fields, inherited ones included; a missing field is
            // skipped without error.
            knownFld = clazz[0].getField(name);
        } catch (Exception ex) {
        }

        // Null values are skipped too, so the field keeps the value it already has.
        if (knownFld == null || value == null)
            return;
        Field field = knownFld;

        try {
            if (value instanceof SoapObject) {
                if (clazz.length < 2)
                    field.set(obj,
                            getPrimitiveModel(value, field.getType()));
                else
                    field.set(obj, getPrimitiveModel(value, clazz[1]));
                return;
            }
            // A SoapPrimitive is unwrapped to its value, and the type conversions below work on
            // that value's text.
            if (value instanceof SoapPrimitive) {
                SoapPrimitive sp = (SoapPrimitive) value;
                value = sp.getValue();

            }
            Class<?> tipo = field.getType();

            // When ExtDateTime cannot parse the text, the field is left as it was.
            if (tipo == Date.class) {
                Date fecha = ExtDateTime.getDateTimeFromString(String
                        .valueOf(value));
                if (fecha != null)
                    field.set(obj, fecha);
            } else if (tipo == Integer.class || tipo == int.class)
                field.set(obj, Integer.parseInt(value.toString()));
            else if (tipo == Boolean.class || tipo == R.bool.class
                    || tipo == boolean.class) {
                // "1" and "true" in any case give true; anything else, such as "0" or "yes", gives
                // false.
                value = value.toString().equals("1")
                        || value.toString().toLowerCase().equals("true");
                field.set(obj, Boolean.parseBoolean(value.toString()));
            } else if (tipo == Double.class || tipo == double.class)
                field.set(obj, Double.parseDouble(value.toString()));
            else if (tipo == short.class || tipo == Short.class)
                field.set(obj, Short.parseShort(value.toString()));
            else if (tipo.isEnum() && tipo == CodigoError.class)
                field.set(obj, CodigoError.valueOf(value.toString()));
            else
                field.set(obj, value);

        } catch (IllegalAccessException | IllegalArgumentException ie) {
            // Parse errors and mismatched assignments are logged, then rethrown as
            // IllegalAccessException.
            String message = String
                    .format("el valor %s la propiedad %s del objeto %s no se pudo asignar - Error: %s",
                            value, field.getName(), field.getClass(),
                            ie.getMessage());
            Log.v("Error en " + this.getClass().getName() + " - setField",
                    message);
            throw new IllegalAccessException(message);
        }
    }

    /**
     * Returns null when the body has no child element with the given namespace and name.
     */
    public SoapObject getExceptionDetail(Element bodyElement,
                                         String detailNamespace, String detailElementName)
            throws Exception {
        int fidx = bodyElement.indexOf(detailNamespace, detailElementName, 0);
        if (fidx > -1) {
            Element detailContainer = bodyElement.getElement(fidx);
            try {
                XmlSerializer xmlSerializer = XmlPullParserFactory
                        .newInstance().newSerializer();
                StringWriter writer = new StringWriter();
                xmlSerializer.setOutput(writer);
                // The detail element is written out as text and read back through a
                // namespace-aware parser, so readSerializable can build a SoapObject from it.
                detailContainer.write(xmlSerializer);
                xmlSerializer.flush();
                XmlPullParser xmlParser = new KXmlParser();
                xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                        true);
                xmlParser.setInput(new StringReader(writer.toString()));
                // Moves the parser to the container's start tag, which readSerializable expects as
                // its position.
                xmlParser.nextTag();
                SoapObject detail = new SoapObject(
                        detailContainer.getNamespace(),
                        detailContainer.getName());
                readSerializable(xmlParser, detail);
                return detail;
            } catch (Exception e) {
                // Any failure is rethrown as a plain Exception with only the original message.
                throw new Exception(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Descripcion: conversor de objetos
     *
     * @param soapObject: resultado, clase: clase del modelo a donde se deseea
     *                             convertir el resultado
     * @return Objeto
     */

    public Object getObject(Object soapObject, Class<?> clazz)
            throws Exception {
        if (soapObject == null)
            throw new IllegalArgumentException("soapObject no puede estar null");
        try {
            if (soapObject instanceof SoapObject) {
                // Asking for SoapObject returns the input unchanged, with no reflection.
                if (clazz == SoapObject.class)
                    return soapObject;
            }
            // Otherwise a SoapPrimitive gives its raw value, and a SoapObject gives a list of
            // models built by getModel.
            Object obj = getModel(soapObject, clazz);
            return obj;

        } catch (Exception ex) {
            // Every failure reaches the caller wrapped in an Exception.
            throw new Exception(ex);
        }
    }
}
