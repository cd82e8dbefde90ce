/*
 * Result codes for operations; Gson reads and writes them as their numeric strings, and callers
 * can ask whether a code counts as an error.
 */
package co.com.calnonia.hginetmovil.model.enums;

import com.google.gson.annotations.SerializedName;

public enum CodigoError implements IEnum {
    /**
     * Gson maps the JSON value "0" to OK, and likewise for each listed number.
     */
    @SerializedName("0")
    OK(0),
    @SerializedName("1")
    ERROR_NO_CONTROLADO(1),
    @SerializedName("2")
    ERROR_EN_SERVIDOR(2),
    @SerializedName("3")
    VALIDACION(3),
    @SerializedName("4")
    ERROR_AGREGAR(4),
    @SerializedName("5")
    ERROR_EDITAR(5),
    @SerializedName("99")
    NINGUNO(99);

    private int code;

    CodigoError(final int code) {
        this.code = code;
    }

    public int getId() {
        return this.code;
    }

    /**
     * Matches the constant name without regard to case, so "ok" gives OK. An unknown name gives
     * NINGUNO, and a null text throws NullPointerException at toUpperCase.
     */
    public IEnum fromString(String text) {
        switch (text.toUpperCase()) {
            case "OK":
                return CodigoError.OK;
            case "ERROR_NO_CONTROLADO":
                return CodigoError.ERROR_NO_CONTROLADO;
            case "ERROR_EN_SERVIDOR":
                return CodigoError.ERROR_EN_SERVIDOR;
            case "VALIDACION":
                return CodigoError.VALIDACION;
            case "ERROR_AGREGAR":
                return CodigoError.ERROR_AGREGAR;
            case "ERROR_EDITAR":
                return CodigoError.ERROR_EDITAR;
            case "NINGUNO":
                return CodigoError.NINGUNO;
        }
        return CodigoError.NINGUNO;
    }

    /**
     * Only OK (0) and NINGUNO (99) are not errors; every other code is.
     */
    public boolean esError() {
        switch (this.getId()) {
            case 0: {
                return false;
            }
            case 99: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * Takes the constant name, not the number, and matches case-sensitively: "OK" is false, but
     * "ok" or "0" is true. Switching on a null string throws NullPointerException.
     */
    public static boolean esError(String codigoError) {
        switch (codigoError) {
            case "OK":
                return false;
            case "NINGUNO":
                return false;
            default:
                return true;
        }
    }
}
