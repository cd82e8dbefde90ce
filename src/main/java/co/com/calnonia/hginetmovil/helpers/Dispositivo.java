package co.com.calnonia.hginetmovil.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Dispositivo {

    private final static String id_imei_null = "";

    /**
     * Obtiene el IMEI del dispositivo.
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = id_imei_null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }
        return imei == null ? id_imei_null : imei;
    }

    /**
     * Obtiene el codigo Android_Id del dispositivo.
     */
    public static String getDeviceId(Context context) {
        String deviceID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return deviceID == null ? id_imei_null : deviceID;
    }

    /**
     * Obtiene si el dispositivo es un celular.
     *
     * @param context Contexto del dispositivo
     */
    public static boolean isPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (getImei(context).equals(id_imei_null) || getDeviceId(context).equals(id_imei_null)) {
            return false;
        }

        if (!getSimState(context, telephonyManager)) {
            return false;
        }

        switch (telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                return false;

            case TelephonyManager.PHONE_TYPE_GSM:
                return true;

            case TelephonyManager.PHONE_TYPE_CDMA:
                return true;

            default:
                return false;
        }


    }//Finaliza el public static boolean isPhone()...

    /**
     * Obtiene el estado de la sim card.
     */
    protected static boolean getSimState(Context context, TelephonyManager telephonyManager) {

        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;

            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return false;

            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return false;

            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return false;

            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;

            case TelephonyManager.SIM_STATE_READY:
                return true;

            default:
                return false;

        }//Finaliza el switch...

    }//Finaliza el protected static boolean getSimState()...

    /**
     * Gets the last value of the battery level.
     *
     * @return battery level, or -1 if it is not reported.
     */
    public int getNivelBateria(Context context) {

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

    }//Finaliza el public int getNivelBateria()...

    /**
     * Obtiene el código de versión de la aplicación.
     * @return Número de la versión de la aplicación.
     */
    public static int getVersionCode() {
        return 100;
    }

    /**
     * Obtiene el nombre de la versión actual de la aplicación.
     * @return Nombre de la versión de la aplicación.
     */
    public static String getVersionName() {
        return "v2021.2 Rev2";
    }
}
