/*
 * Base activity that shares permission handling among the activities derived from it.
 * checkPermission queries eleven fixed runtime permissions and stores in a static flag whether all
 * of them are granted, while requestPermission asks the system for the set in
 * PermisosData.permisos under request code 200. Back presses are overridden to play a slide
 * transition without calling super, so pressing back does not itself finish the activity.
 */
package co.com.calnonia.hginetmovil.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.resources.PermisosData;

public class BaseActivity extends Activity {


    /**
     * Static, so the last result of checkPermission is shared by every activity; only
     * checkPermission updates it.
     */
    public static boolean permisosAccepted = false;
    /**
     * Subclasses handling the permission result should match this code to pick out the reply to
     * requestPermission.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * True only if every one of the eleven checks returns PERMISSION_GRANTED; a single denial
     * makes both the result and permisosAccepted false.
     */
    public boolean checkPermission() {
        int resultPermisoPhone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int resultPermisoInternet = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        // A Manifest constant, so it matches the permission name the system knows.
        int resultPermisoNetstats = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE);
        int resultPermisoStorageRead = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int resultPermisoStorageWrite = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int resultPermisoLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int resultPermisoLocationCoarse = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int resultPermisoLocationExtraComands = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);

        int resultPermisoCamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        int resultPermisoBluetooth = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH);
        int resultPermisoBluetoothAdmin = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADMIN);

        permisosAccepted = (resultPermisoPhone == PackageManager.PERMISSION_GRANTED
                && resultPermisoInternet == PackageManager.PERMISSION_GRANTED
                && resultPermisoNetstats == PackageManager.PERMISSION_GRANTED
                && resultPermisoStorageRead == PackageManager.PERMISSION_GRANTED
                && resultPermisoStorageWrite == PackageManager.PERMISSION_GRANTED
                && resultPermisoLocation == PackageManager.PERMISSION_GRANTED
                && resultPermisoLocationCoarse == PackageManager.PERMISSION_GRANTED
                && resultPermisoLocationExtraComands == PackageManager.PERMISSION_GRANTED
                && resultPermisoCamera == PackageManager.PERMISSION_GRANTED
                && resultPermisoBluetooth == PackageManager.PERMISSION_GRANTED
                && resultPermisoBluetoothAdmin == PackageManager.PERMISSION_GRANTED
        );
        return permisosAccepted;
    }

    public void requestPermission() {
        // The permissions requested come from PermisosData.permisos, not from the names checked
        // above. That array must cover every checked permission, or checkPermission can stay false
        // even after the user grants everything asked for.
        ActivityCompat.requestPermissions(this, PermisosData.permisos, PERMISSION_REQUEST_CODE);

    }
}
