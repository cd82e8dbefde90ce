/*
 * Callback contract for server calls: a JSON object or list on success, a model Error, or
 * disconnection.
 */
package co.com.calnonia.hginetmovil.services;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ServerCallback
{
    void onSuccess(JSONObject result);
    void onSuccess(ArrayList result);

    void OnError(co.com.calnonia.hginetmovil.model.Error error);

    void OnDisconnect();
}
