/*
 * Keeps the Application given to init in a static field; getContext returns it, or null before
 * init.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.app.Application;
import android.content.Context;

public class Utils {

    static Application mApplication;

    public static void init (Application application) {
        mApplication = application;
    }

    public static Context getContext() {
        return mApplication;
    }

}
