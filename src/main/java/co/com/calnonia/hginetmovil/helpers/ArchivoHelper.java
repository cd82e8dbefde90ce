package co.com.calnonia.hginetmovil.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArchivoHelper {

    /**
     * Path of the file behind a picked Uri. A file: Uri gives its own path. Any other is copied
     * into the cache dir under its display name, so the name Helpers.RestaurarBaseDatos checks is
     * kept, and the copy's path is returned.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();

        String nombre = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null)
                nombre = cursor.getString(0);
            cursor.close();
        }

        File destino = new File(context.getCacheDir(), new File(nombre).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destino)) {
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = in.read(buffer)) > 0)
                out.write(buffer, 0, leidos);
        }
        return destino.getPath();
    }
}
