package co.com.calnonia.hginetmovil.resources;

import android.Manifest;

/**
 * Permissions asked for with requestPermissions. The result handlers in AutenticationActivity and
 * ConfiguracionLicenciaActivity read grantResults 0-4 and 6-11 by position, so order matters.
 * checkPermission also needs INTERNET (5) and 12-14.
 */
public class PermisosData {
    public static final String[] permisos = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };
}
