package co.com.calnonia.hginetmovil.services.envelope;

import android.R;

import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.FormatoFecha;
import co.com.calnonia.hginetmovil.helpers.Log;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Constructor de Soap Envelopes. Crea un Envelope según el formato de SOAP ver
 * 1.1 de Microsoft(.NET)
 */
public class SoapEnvelopeFactory {
    /**
     * @param namespace:       espacio de nombres
     * @param methodName:      nombre del método del servicio a invocar
     * @param parameters:      parametros del servicio
     * @return: Soap envelope
     */
    public SoapEnvelope CreateEnvelope(String namespace, String methodName,
                                       LinkedHashMap<String, Object> parameters) {
        // Configuración de la petición SOAP 1.1 de Microsoft(.NET)
        SoapEnvelope envelope = new SoapEnvelope();

        // The body element is named after the method and placed in the service namespace.
        SoapObject bodyContent = new SoapObject(namespace, methodName);
        if (parameters != null) {
            // LinkedHashMap keeps insertion order, so the parameter elements appear in the order
            // they were added.
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                PropertyInfo pi = new PropertyInfo();
                pi.namespace = namespace;
                pi.name = key;

                // The declared type follows the runtime class. A null value keeps the default type
                // of PropertyInfo.
                if (value instanceof String)
                    pi.type = PropertyInfo.STRING_CLASS;
                else if (value instanceof R.bool
                        || value instanceof Boolean)
                    pi.type = PropertyInfo.BOOLEAN_CLASS;
                else if (value instanceof Integer)
                    pi.type = PropertyInfo.INTEGER_CLASS;
                else if (value instanceof Object)
                    pi.type = PropertyInfo.OBJECT_CLASS;

                // NullSkip leaves a null parameter out of the request.
                if (value == null)
                    value = SoapPrimitive.NullSkip;

                pi.setValue(value);
                bodyContent.addProperty(pi);
            }
        }

        envelope.setOutputSoapObject(bodyContent);
        return envelope;
    }

    /**
     * @param namespace:  espacio de nombres
     * @param methodName: nombre del método del servicio a invocar
     * @return: Soap envelope
     */
    public SoapEnvelope CreateEnvelope(String namespace, String methodName)
            throws Exception {
        // Produces a body element with no parameters.
        return this.CreateEnvelope(namespace, methodName,
                new LinkedHashMap<String, Object>());
    }

    /**
     * Descripcion: conversor de objetos
     *
     * @param envelope   : Envelope del request de la llamada al servicio
     * @param method     : nombre del método al que se le invocará
     * @param soapObject : resultado del método
     * @param clazz      : clase del modelo a donde se deseea convertir el resultado
     * @return Objeto
     */
    public Object ProcessResult(SoapEnvelope envelope, String method,
                                Object soapObject, Class<?> clazz) throws Exception {

        // El parametro method es igual al nombre de la propiedad del resultado
        // en soapObject que se desea convertir a un objeto diferente
        if (soapObject instanceof SoapObject) {
            // A child property named after the method is converted first. If there is none, the
            // wrapper itself is converted when its own name equals the method.
            SoapObject wrapper = (SoapObject) soapObject;
            if (wrapper.hasProperty(method)) {
                Object property = wrapper.getProperty(method);
                return envelope.getObject(property, clazz);
            } else {
                if (wrapper.getName().equals(method)) {
                    return envelope.getObject(soapObject, clazz);
                }
            }
        } else if (soapObject instanceof SoapPrimitive) {
            SoapPrimitive pri = (SoapPrimitive) soapObject;
            // A primitive is converted only when its name equals the method.
            if (pri.getName().equals(method))
                return envelope.getObject(soapObject, clazz);

        } else {
            // Any other input type, including null, is logged and thrown.
            String mError = "No realizó el proceso ProcessResult" + " - Método: "
                    + method + " - Clase: " + clazz.getName();
            Log.w("SoapEnvelopeFactory - ProcessResult",
                    mError.toString());
            throw new Exception(mError);
        }

        // null means no property or element matched the method name.
        return null;
    }

    /**
     * Only public fields are sent, one element per field. The XML element order follows getFields,
     * whose order Java does not guarantee.
     */
    public static SoapObject ConvertObject(Object entidad, String namespace,
                                           String methodName) throws Exception {
        SoapObject requestSoap = new SoapObject(namespace, methodName);

        Field[] propiedades = entidad.getClass().getFields();
        int tProp = propiedades.length;
        for (int i = 0; i < tProp; i++) {
            String nameProp = entidad.getClass().getFields()[i].getName();
            Object objProp = entidad.getClass().getFields()[i].get(entidad);
            Class<?> typeProp = entidad.getClass().getFields()[i].getType();

            PropertyInfo pi = new PropertyInfo();
            pi.namespace = namespace;
            pi.name = nameProp;
            pi.type = typeProp;

            // A list becomes a wrapper element named after the field. Each item is converted
            // recursively, also under the field name.
            if (typeProp == ArrayList.class || typeProp == List.class) {
                List<?> list = (List<?>) objProp;
                // A null list is left out of the request, like a null value of the other types.
                if (list == null)
                    continue;
                SoapObject insideSoap = new SoapObject(namespace, nameProp);

                for (Object item : list) {
                    insideSoap
                            .addSoapObject(ConvertObject(item, namespace, nameProp));
                }

                requestSoap.addSoapObject(insideSoap);
                // The wrapper is already added, so the property-adding step below is skipped.
                continue;

            } else if (typeProp == Date.class) {
                if (objProp != null) {
                    Date dateProp = (Date) objProp;
                    // Dates are sent without milliseconds, in FechaTHoraMinSeg format.
                    String sDateProp = ExtDateTime
                            .ConvertirFechaFormato(dateProp,
                                    FormatoFecha.FechaTHoraMinSeg);
                    pi.setValue(sDateProp);
                } else {
                    pi.setValue(SoapPrimitive.NullSkip);
                }
            } else if (typeProp == Integer.class || typeProp == int.class)
                pi.setValue(objProp != null ? Integer.parseInt(objProp.toString()) :
                        SoapPrimitive.NullSkip);
            else if (typeProp == Boolean.class || typeProp == R.bool.class
                    || typeProp == boolean.class) {
                if (objProp == null) {
                    pi.setValue(SoapPrimitive.NullSkip);
                } else {
                    // "1" or "true" in any letter case is sent as true. Everything else is sent as
                    // false.
                    boolean bPropi = objProp.toString().equals("1")
                            || objProp.toString().toLowerCase().equals("true");
                    pi.setValue(bPropi);
                }
            } else if (typeProp == Double.class || typeProp == double.class) {
                if (objProp != null) {
                    // toPlainString avoids exponent notation: 1.0E7 is sent as "10000000" and
                    // 1.5E-4 as "0.00015".
                    BigDecimal bigB = BigDecimal.valueOf(Double
                            .parseDouble(objProp.toString()));
                    pi.setValue(bigB.toPlainString());
                } else {
                    pi.setValue(SoapPrimitive.NullSkip);
                }
            } else if (typeProp == Float.class || typeProp == float.class)
                pi.setValue(objProp != null ? Float.parseFloat(objProp.toString()) :
                        SoapPrimitive.NullSkip);
            else if (typeProp == Short.class || typeProp == short.class)
                pi.setValue(objProp != null ? Short.parseShort(objProp.toString()) :
                        SoapPrimitive.NullSkip);
            else {
                // A null value of any other type is left out through NullSkip.
                pi.setValue(objProp != null ? objProp : SoapPrimitive.NullSkip);
            }
            requestSoap.addProperty(pi);
        }

        return requestSoap;
    }
}
