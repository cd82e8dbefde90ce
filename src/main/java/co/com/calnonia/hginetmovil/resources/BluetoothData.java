/*
 * Gathers shared constants with no state or logic: two string keys, message codes 1 to 7 and
 * request codes 1 to 4.
 */
package co.com.calnonia.hginetmovil.resources;

public class BluetoothData {
    //Clave del dispositivo al que nos conectamos
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    //Estado del mensaje
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;

    //Solicitudes para diferentes acciones
    public static final int REQUEST_CONNECT_DEVICE = 1;
    public static final int REQUEST_ENABLE_BT = 2;
    public static final int REQUEST_CHOSE_BMP = 3;
    public static final int REQUEST_CAMER = 4;
}
