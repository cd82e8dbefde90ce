/*
 * Writes a string to a text file and reads it back, in the directory returned by
 * Config.getExternalDirArchivos(), with the file named from a base name and an extension. Each
 * method prints an I/O failure and turns it into false or null instead of throwing it; only a
 * failure while closing escapes as IOException.
 */
package co.com.calnonia.hginetmovil.data.access;

import android.util.Log;

import co.com.calnonia.hginetmovil.Config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FilesAccess {

    public Boolean Write(String filename, String extension, String text) throws IOException {
        BufferedWriter bw = null;
        FileWriter fw = null;
        boolean result = false;

        try {
            // Plain concatenation inserts no separator, so the directory string must end with one:
            // directory "/x/", name "a" and extension "txt" give "/x/a.txt".
            String path = Config.getExternalDirArchivos() + filename + "." + extension;
            File file = new File(path);

            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without the append flag truncates the file, so every call replaces its
            // whole content.
            fw = new FileWriter(file.getAbsoluteFile());
            bw = new BufferedWriter(fw);
            bw.write(text);
            // Closing here flushes the text before success is logged; the later close in finally
            // then has no effect.
            bw.close();
            Log.d("WriteFile", "Sucess");
            result = true;
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
        }

        return result;
    }

    public String read(String filename, String extension) throws IOException {
        BufferedReader br = null;

        try {
            StringBuffer sb = new StringBuffer();
            String path = Config.getExternalDirArchivos() + filename + "." + extension;
            String line;
            br = new BufferedReader(new FileReader(path));
            while ((line = br.readLine()) != null) {
                // Appends a newline after every line, so the result ends with one even when the
                // file does not, and an empty file yields "".
                sb.append(line+"\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                br.close();
                br = null;
            }
        }
        // Reached only after a caught failure, such as a missing file, so callers must handle
        // null.
        return null;
    }
}
