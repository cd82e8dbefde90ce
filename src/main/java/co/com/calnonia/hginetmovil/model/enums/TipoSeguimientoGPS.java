/*
 * Kinds of GPS tracking record, such as periodic tracking, a document event, and app start or
 * close. Each has an int id and conversions from a name and from an id.
 */
package co.com.calnonia.hginetmovil.model.enums;

public enum TipoSeguimientoGPS implements IEnum {
    Seguimiento(0),
    SeguimientoDocumento(1),
    InicioApp(2),
    CierreApp(3);

    private int id;

    TipoSeguimientoGPS(final int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public IEnum fromString(String text) {
        switch (text) {
            case "Seguimiento":
                return TipoSeguimientoGPS.Seguimiento;
            case "SeguimientoDocumento":
                return TipoSeguimientoGPS.SeguimientoDocumento;
            case "InicioApp":
                return TipoSeguimientoGPS.InicioApp;
            case "CierreApp":
                return TipoSeguimientoGPS.CierreApp;
        }
        // A case-sensitive name match; any other text, including lowercase forms, falls back to
        // Seguimiento.
        return TipoSeguimientoGPS.Seguimiento;
    }

    /**
     * For ids 0 and 1 the returned names begin in lowercase, unlike the constant names, so
     * fromString compares them against differently cased labels. Any id outside 0 to 3 gives
     * "seguimiento".
     */
    public static String toString(int tipo) {
        switch (tipo) {
            case 0:
                return "seguimiento";
            case 1:
                return "seguimientoDocumento";
            case 2:
                return "InicioApp";
            case 3:
                return "CierreApp";
        }
        return "seguimiento";
    }
}
