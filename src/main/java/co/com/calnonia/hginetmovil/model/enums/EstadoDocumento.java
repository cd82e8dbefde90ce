/*
 * States of a document, each with a stored int id, plus conversions from a name and from an id.
 */
package co.com.calnonia.hginetmovil.model.enums;

public enum EstadoDocumento implements IEnum {
    Pendiente(0),
    Finalizado(1),
    Anulado(2);

    private int id;

    EstadoDocumento(final int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public IEnum fromString(String text) {
        // The match is case-sensitive, and any unmatched name falls back to Pendiente.
        switch (text) {
            case "Pendiente":
                return EstadoDocumento.Pendiente;
            case "Finalizado":
                return EstadoDocumento.Finalizado;
            case "Anulado":
                return EstadoDocumento.Anulado;
        }
        return EstadoDocumento.Pendiente;
    }

    /**
     * Maps the stored id back to the constant's name, with any id outside 0 to 2 read as
     * "Pendiente".
     */
    public static String toString(int tipo) {
        switch (tipo) {
            case 0:
                return "Pendiente";
            case 1:
                return "Finalizado";
            case 2:
                return "Anulado";
        }
        return "Pendiente";
    }
}
