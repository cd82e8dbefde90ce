/*
 * Converts minutes to milliseconds in int arithmetic: 5 gives 300000.
 */
package co.com.calnonia.hginetmovil.helpers;

public class ExtTime {
    /**
     * Minutos convertirlos a milisegundos
     */
    public static int MinutosAMilisegundos(int minutos){
        return minutos * 60 * 1000;
    }
}
