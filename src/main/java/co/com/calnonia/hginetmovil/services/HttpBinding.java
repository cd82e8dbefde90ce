/*
 * Holds the endpoint settings shared by SOAP bindings and declares the two execute forms that
 * subclasses implement. Every public constructor chains to the protected one, which checks the
 * four strings and stores them with the timeout and logging flag.
 */
package co.com.calnonia.hginetmovil.services;

import co.com.calnonia.hginetmovil.Config;

import java.util.LinkedHashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * Clase abstracta para enlazar con un Servicio Web SOAP
 */
public abstract class HttpBinding {
    protected String url;
    protected int timeOut = 1000 * 60 * 10;  // 10 Minutos
    protected String nameSpace;
    protected String methodName;
    protected String actionName;
    /**
     * Every constructor path overwrites this initializer with its own argument, so Config.DebugApp
     * never decides the value of a built instance.
     */
    protected boolean enableLogging = Config.DebugApp;

    protected HttpBinding(String baseUrl, String nameSpace,
                          String methodName, String actionName,
                          int timeOutInMs, boolean enableLogging) {
        // Only empty strings are rejected here; a null argument fails earlier with
        // NullPointerException from length().
        if (baseUrl.length() == 0) {
            throw new IllegalArgumentException("baseUrl no puede estar vacío");
        }
        if (nameSpace.length() == 0) {
            throw new IllegalArgumentException("nameSpace no puede estar vacío");
        }
        if (methodName.length() == 0) {
            throw new IllegalArgumentException("methodName no puede estar vacío");
        }
        if (actionName.length() == 0) {
            throw new IllegalArgumentException("actionName no puede estar vacío");
        }
        timeOut = timeOutInMs;
        // Zero or negative timeouts fall back to 600000 ms, so passing -1 gives ten minutes.
        if (timeOutInMs <= 0) {
            timeOut = 1000 * 60 * 10; // 10 Minutos en milisegundos.
        }
        this.url = baseUrl;
        this.enableLogging = enableLogging;
        this.nameSpace = nameSpace;
        this.methodName = methodName;
        this.actionName = actionName;
    }

    public HttpBinding(String baseUrl, String nameSpace, String methodName, String actionName, boolean enableLogging) {
        this(baseUrl, nameSpace, methodName, actionName, (1000 * 60 * 10), enableLogging);
    }

    /**
     * Logging is off for this form, whatever Config.DebugApp holds.
     */
    public HttpBinding(String baseUrl, String nameSpace, String methodName, String actionName) {
        this(baseUrl, nameSpace, methodName, actionName, (1000 * 60 * 10), false);
    }

    protected abstract Object execute(Class<?> resultClass, LinkedHashMap<String, Object> params)
            throws Exception;

    protected abstract Object execute(Class<?> resultClass, SoapObject requestObject)
            throws Exception;
}
