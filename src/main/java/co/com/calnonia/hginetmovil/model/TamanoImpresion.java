/*
 * Supplies the fixed list of print widths offered for selection. Unlike the other records, it does
 * not extend Model, so it has no id and none of the reflective text views.
 */
package co.com.calnonia.hginetmovil.model;

import java.util.ArrayList;
import java.util.List;

public class TamanoImpresion {

    public short  CodigoTamano;
    public String Descripcion;

    /**
     * Returns a new list on every call, in the order 50, 58, 80. Each entry has a Descripcion such
     * as "58 mm". A caller may change the list without affecting later calls.
     */
    public static List<TamanoImpresion> DatosLista() {
        List<TamanoImpresion> listaTamanos=new ArrayList<>();

        TamanoImpresion tamImpresion50 = new TamanoImpresion();
        tamImpresion50.CodigoTamano  =50;
        tamImpresion50.Descripcion="50 mm";
        listaTamanos.add(tamImpresion50);

        TamanoImpresion tamImpresion58 = new TamanoImpresion();
        tamImpresion58.CodigoTamano  =58;
        tamImpresion58.Descripcion="58 mm";
        listaTamanos.add(tamImpresion58);

        TamanoImpresion tamImpresion80 = new TamanoImpresion();
        tamImpresion80.CodigoTamano  =80;
        tamImpresion80.Descripcion="80 mm";
        listaTamanos.add(tamImpresion80);

        return listaTamanos;

    }
}
