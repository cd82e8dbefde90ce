/*
 * Error payload from the web API; Gson binds its "Message" JSON key to the public field, which the
 * getter and setter also expose.
 */
package co.com.calnonia.hginetmovil.model.webapi;

import com.google.gson.annotations.SerializedName;

public class DataResponseError {
    /**
     * Pins the JSON key, so renaming the field keeps the wire format.
     */
    @SerializedName("Message")
    public String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public DataResponseError(String message) {
        this.Message = message;
    }
}
