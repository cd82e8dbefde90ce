/*
 * Product row returned by a search. It carries the stock balance, IvaValor and the eight prices,
 * plus a compact text view for use on documents.
 */
package co.com.calnonia.hginetmovil.model;

public class ProductoBusqueda extends Model {


    public String Codigo;
    public String Descripcion;
    public String IvaCodigo;
    public double IvaValor;
    public double SaldoInventario;
    public String CodigoParametro1;
    public double Precio1;
    public double Precio2;
    public double Precio3;
    public double Precio4;
    public double Precio5;
    public double Precio6;
    public double Precio7;
    public double Precio8;
    public int Vigente;
    public String ParametroTexto1;
    public String ParametroTexto2;
    public String ParametroTexto3;
    public String CodigoParametro2;
    public String CodigoParametro3;
    public String CodigoParametro4;
    public String CodigoParametro5;
    public String CodigoParametro6;
    public double PrecioUnitario;
    public int Ecommerce;
    public int Movil;

    /**
     * Builds a fixed set of nine labeled lines instead of the reflective Model listing. The
     * incluirTitulo flag only adds a "Producto" heading line. The "Bodega" line shows
     * CodigoParametro1, and the "Vlr.Unit" line shows Precio1.
     */
    public String toViewDocument(boolean incluirTitulo){

        StringBuilder sb=new StringBuilder();
        if(incluirTitulo)
        {
            sb.append("Producto");
            sb.append("\n");
        }

        // Null text fields print as "null". Doubles use Java's default formatting, so 1500 appears
        // as "1500.0". If anything throws, the whole view becomes an empty string.
        try {

            sb.append("Cod").append(" = ").append(Codigo).append("\n");
            sb.append("Desc").append(" = ").append(Descripcion).append("\n");
            sb.append("Saldo").append(" = ").append(SaldoInventario).append("\n");
            sb.append("Bodega").append(" = ").append(CodigoParametro1).append("\n");
            sb.append("Vlr.Unit").append(" = ").append(Precio1).append("\n");
            sb.append("Vlr.IVA").append(" = ").append(IvaValor).append("\n");
            sb.append("Param1").append(" = ").append(ParametroTexto1).append("\n");
            sb.append("Param2").append(" = ").append(ParametroTexto2).append("\n");
            sb.append("Param3").append(" = ").append(ParametroTexto3).append("\n");
        }catch (Exception ex){
            return  "";
        }

        return  sb.toString();
    }
}
