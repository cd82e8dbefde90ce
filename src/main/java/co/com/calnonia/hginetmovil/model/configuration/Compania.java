/*
 * Holds one company's connection and identity settings as public fields, and builds a "code -
 * name" label for display by reading its own fields through reflection.
 */
package co.com.calnonia.hginetmovil.model.configuration;

import co.com.calnonia.hginetmovil.model.Model;

import java.lang.reflect.Field;

public class Compania extends Model {
    public String Codigo;

    public String RazonSocial;

    public String Servidor;

    public String UrlServiciosWeb;

    public String BaseDatos;

    public String IdentificacionNumero;
    public String IdentificacionDv;

    public Compania() {
        this.Codigo = "";
    }

    @Override
    public String toStringCodigoNombre() {
        String codigo = "";
        String razonSocial = "";
        Class clase = this.getClass();
        for (Field f : clase.getDeclaredFields()) {
            try {
                f.setAccessible(true); // access private field
                if (f.getName().equals("Codigo")) {
                    codigo = String.valueOf(f.get(this));
                }
                else if (f.getName().equals("RazonSocial")) {
                    razonSocial = String.valueOf(f.get(this));
                }
            } catch (Exception e) {
                // Any reflection failure discards the partial result and returns an empty label.
                return "";
            }
        }
        return codigo + " - " + razonSocial;
    }
}
