/*
 * Sends one synchronous SOAP request per execute call and turns the reply into a result object.
 * Each call builds an envelope, picks a plain or HTTPS transport from the inherited url, and
 * registers double marshalling. It then sends with a SOAP action built from the namespace, action
 * and method names. In the finally block it either turns a SOAP fault into an exception or hands
 * the body to SoapEnvelopeFactory.ProcessResult under the tag methodName plus "Result". Nothing is
 * kept between calls except the inherited settings and the header list.
 */
package co.com.calnonia.hginetmovil.services;

import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.MarshalDouble;
import co.com.calnonia.hginetmovil.services.envelope.SoapEnvelope;
import co.com.calnonia.hginetmovil.services.envelope.SoapEnvelopeFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;
import org.kxml2.kdom.Element;

/**
 * Esta clase se encarga de realizar una llamada sincrónica a un Servicio Web SOAP
 */
public class BasicHttpBinding extends HttpBinding {

    private List<HeaderProperty> httpHeaders;

    public BasicHttpBinding(String baseUrl, String nameSpace, String methodName, String actionName, boolean enableLogging) {
        super(baseUrl, nameSpace, methodName, actionName, enableLogging);
    }

    public BasicHttpBinding(String baseUrl, String nameSpace, String methodName, String actionName) {
        super(baseUrl, nameSpace, methodName, actionName);
    }

    /**
     * An https scheme gets HttpsTransportSE with host, port and path taken apart, the port falling
     * back to 443 when the URL has none and getPort gives -1. Any other scheme passes the whole
     * url to HttpTransportSE. A parse failure is rethrown with a fixed input text and the original
     * reason. A URL with no scheme makes getScheme return null, so the comparison throws
     * NullPointerException instead.
     */
    private Transport createTransport()
            throws URISyntaxException {
        try {
            URI uri = new URI(url);

            if (uri.getScheme().equalsIgnoreCase("https")) {
                int port = uri.getPort() > 0 ? uri.getPort() : 443;
                return new HttpsTransportSE(uri.getHost(), port, uri.getPath(), timeOut);
            }
            return new HttpTransportSE(url, timeOut);
        } catch (URISyntaxException ex) {
            throw new URISyntaxException("Error creando la capa de transporte", ex.getReason());
        }
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw
     * convertToException(...). With no detail children the fault string is the message. Otherwise
     * the first detail child is read as an error object in the given namespace, and its text
     * becomes the message when found. A failing lookup is thrown, wrapped with an "Error : "
     * prefix.
     */
    private Exception convertToException(SoapFault fault, SoapEnvelope envelope) throws Exception {
        if(fault.detail == null || fault.detail.getChildCount() <= 0)
            return new Exception(fault.faultstring);

        String detailNS = "http://schemas.datacontract.org/2004/07/LibreriaGlobalHGInet.Error";
        Element modelDetail = (Element) fault.detail.getChild(0);
        try {
            SoapObject errorResult;
            errorResult = envelope.getExceptionDetail(modelDetail, detailNS, "Error");

            if (errorResult != null)
                return new Exception(errorResult.toString());
        } catch (Exception ex) {
            throw new Exception(String.format("Error : %s", ex.getMessage()));
        }
        return new Exception(fault.faultstring);
    }

    @Override
    public Object execute(Class<?> resultClass, LinkedHashMap<String, Object> params) throws Exception {
        // Crear sobre y capa de transporte...
        SoapEnvelopeFactory factory = new SoapEnvelopeFactory();
        SoapEnvelope envelope = factory.CreateEnvelope(nameSpace, methodName, params);
        Object result = null;

        // createTransport runs before the try, so a bad URL fails without any dump logging.
        Transport transport = createTransport();
        transport.debug = enableLogging;
        try {
            new MarshalDouble().register(envelope);

            if (nameSpace.equals("http://tempuri.org/") || nameSpace.equals("http://empresa.example/"))
                transport.call(String.format("%s%s%s", nameSpace.trim(), actionName.trim(), methodName.trim()), envelope, httpHeaders);
            else
                transport.call(String.format("%s/%s/%s", nameSpace, actionName, methodName), envelope, httpHeaders);
        } catch (Exception ex) {
            // The dumps are written here and again in finally, so a failed call logs them twice
            // when logging is on.
            if (enableLogging) {
                if (transport.requestDump != null)
                    Log.d("requestDump", transport.requestDump);
                if (transport.responseDump != null)
                    Log.d("responseDump", transport.responseDump);
            }
            Log.e("Error: ", "BasicHttpBinding." + ex.getMessage());
            throw new Exception(ex);
        } finally {
            if (enableLogging) {
                if (transport.requestDump != null)
                    Log.d("requestDump", transport.requestDump);
                if (transport.responseDump != null)
                    Log.d("responseDump", transport.responseDump);
            }

            // This runs after a failure too: a thrown fault or ProcessResult error here replaces
            // the exception from the catch, while a normal finish lets that exception propagate.
            if (envelope.bodyIn instanceof SoapFault) {
                SoapFault fault = (SoapFault) envelope.bodyIn;
                throw convertToException(fault, envelope);
            }

            result = envelope.bodyIn;
            // For methodName "Consultar" the tag is "ConsultarResult".
            String keyTag = String.format("%sResult", methodName);
            result = factory.ProcessResult(envelope, keyTag, result, resultClass);
        }

        return result;
    }

    @Override
    public Object execute(Class<?> resultClass, SoapObject requestObject) throws Exception {
        // Crear sobre y capa de transporte...
        SoapEnvelopeFactory factory = new SoapEnvelopeFactory();
        // The caller's SoapObject is sent as is; the factory here only serves ProcessResult.
        SoapEnvelope envelope = new SoapEnvelope();
        envelope.setOutputSoapObject(requestObject);
        Object result = null;

        Transport transport = createTransport();
        transport.debug = enableLogging;
        try {
            new MarshalDouble().register(envelope);

            if (nameSpace.equals("http://tempuri.org/") || nameSpace.equals("http://empresa.example/"))
                transport.call(String.format("%s%s%s", nameSpace.trim(), actionName.trim(), methodName.trim()), envelope, httpHeaders);
            else
                transport.call(String.format("%s/%s/%s", nameSpace, actionName, methodName), envelope, httpHeaders);
        } catch (Exception ex) {
            if (enableLogging) {
                if (transport.requestDump != null)
                    Log.d("requestDump", transport.requestDump);
                if (transport.responseDump != null)
                    Log.d("responseDump", transport.responseDump);
            }
            // Unlike the other overload, this path does not call Log.e before rethrowing.
            throw new Exception(ex);
        } finally {
            if (enableLogging) {
                if (transport.requestDump != null)
                    Log.d("requestDump", transport.requestDump);
                if (transport.responseDump != null)
                    Log.d("responseDump", transport.responseDump);
            }

            if (envelope.bodyIn instanceof SoapFault) {
                SoapFault fault = (SoapFault) envelope.bodyIn;
                throw convertToException(fault, envelope);
            }

            result = envelope.bodyIn;
            String keyTag = String.format("%sResult", methodName);
            result = factory.ProcessResult(envelope, keyTag, result, resultClass);
        }

        return result;
    }
}
