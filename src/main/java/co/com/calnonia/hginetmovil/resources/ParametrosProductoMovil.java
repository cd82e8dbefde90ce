/*
 * Lists the product parameters as enum constants, each carrying a numeric code: 1 to 8 for prices,
 * 9 to 14 for parameters, 15 to 17 for data and 0 for none. getId returns that code, the static
 * toString(int) turns a code into a spaced display label, and fromString turns a name into a
 * constant. Both lookups fall back to Ninguno for anything they do not match.
 */
package co.com.calnonia.hginetmovil.resources;

import co.com.calnonia.hginetmovil.model.enums.IEnum;

/***
 * Lista de Parámetros que tiene el producto para el Móvil
 */
public enum ParametrosProductoMovil implements IEnum {

    Precio1(1),
    Precio2(2),
    Precio3(3),
    Precio4(4),
    Precio5(5),
    Precio6(6),
    Precio7(7),
    Precio8(8),
    Parametro9(9),
    Parametro10(10),
    Parametro11(11),
    Parametro12(12),
    Parametro13(13),
    Parametro14(14),
    Dato1(15),
    Dato2(16),
    Dato3(17),
    Ninguno(0);

    private int code;

    ParametrosProductoMovil(int value) {
        this.code = value;
    }

    @Override
    public int getId() {
        return code;
    }

    /**
     * Works from the raw code, not from a constant; 0, negatives and anything above 17 all land on
     * the default and read as Ninguno.
     */
    public static String toString(int codigo) {
        switch (codigo) {
            case 1:
                return "Precio 1";
            case 2:
                return "Precio 2";
            case 3:
                return "Precio 3";
            case 4:
                return "Precio 4";
            case 5:
                return "Precio 5";
            case 6:
                return "Precio 6";
            case 7:
                return "Precio 7";
            case 8:
                return "Precio 8";
            case 9:
                return "Parámetro 9";
            case 10:
                return "Parámetro 10";
            case 11:
                return "Parámetro 11";
            case 12:
                return "Parámetro 12";
            case 13:
                return "Parámetro 13";
            case 14:
                return "Parámetro 14";
            case 15:
                return "Dato 1";
            case 16:
                return "Dato 2";
            case 17:
                return "Dato 3";
            default:
                return "Ninguno";
        }
    }

    @Override
    public IEnum fromString(String value) {
        // Matching ignores case but not spaces, so the labels from toString(int) do not
        // round-trip: "Precio 1" upper-cases to "PRECIO 1", hits no case and yields Ninguno.
        // toUpperCase uses the default locale, and a null value throws NullPointerException.
        switch (value.toUpperCase()) {
            case "PRECIO1":
                return Precio1;
            case "PRECIO2":
                return Precio2;
            case "PRECIO3":
                return Precio3;
            case "PRECIO4":
                return Precio4;
            case "PRECIO5":
                return Precio5;
            case "PRECIO6":
                return Precio6;
            case "PRECIO7":
                return Precio7;
            case "PRECIO8":
                return Precio8;
            case "PARAMETRO9":
                return Parametro9;
            case "PARAMETRO10":
                return Parametro10;
            case "PARAMETRO11":
                return Parametro11;
            case "PARAMETRO12":
                return Parametro12;
            case "PARAMETRO13":
                return Parametro13;
            case "PARAMETRO14":
                return Parametro14;
            case "DATO1":
                return Dato1;
            case "DATO2":
                return Dato2;
            case "DATO3":
                return Dato3;
            // Unknown names are not an error; they map to Ninguno, whose code is 0.
            default:
                return Ninguno;
        }
    }
}
