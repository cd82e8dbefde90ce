package co.com.calnonia.hginetmovil.model.enums;

/**
 * CLASE: TipoError
 *
 * DESCRIPCION: Es el tipo de error en base al log del movil
 */
public enum TipoError implements IEnum {
    Server(0),
    Movil(1),
    Ninguno(99);

    private int code;

    TipoError(final int code) {
        this.code = code;
    }

    public int getId() {
        return this.code;
    }

    /**
     * Only the exact strings "Ok" and "ErrorGeneral" match; anything else gives Ninguno.
     */
    public IEnum fromString(String text) {
        switch (text) {
            case "Ok":
                return Server;
            case "ErrorGeneral":
                return Movil;
        }
        return Ninguno;
    }

}
