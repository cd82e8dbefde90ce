/*
 * Flattens a two-dimensional byte array into one array by summing the row lengths, then copying
 * each row in order. Empty input gives an empty array.
 */
package co.com.calnonia.hginetmovil.helpers;

public class ByteHelper {

    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (int i = 0; i < data.length; i++)
            length += data[i].length;
        byte[] result = new byte[length];
        int index = 0;
        for (int i = 0; i < data.length; i++)
            for (int j = 0; j < data[i].length; j++)
                result[index++] = data[i][j];
        return result;
    }
}
