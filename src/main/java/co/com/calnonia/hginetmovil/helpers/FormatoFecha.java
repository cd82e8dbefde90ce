/*
 * Names the SimpleDateFormat patterns the date helpers use. Each constant carries a numeric code,
 * toString maps that code to its pattern, and fromString maps a pattern back to its constant.
 */
package co.com.calnonia.hginetmovil.helpers;

import co.com.calnonia.hginetmovil.model.enums.IEnum;

public enum FormatoFecha implements IEnum {
    Fecha(1),
    FechaHoraMin(2),
    FechaHoraMinSeg(3),
    FechaHoraMinSegMils(4),
    FechaTHoraMin(5),
    FechaTHoraMinSeg(6),
    FechaTHoraMinSegMils(7);

    private int code;

    FormatoFecha(int code) {

        this.code= code;
    }

    @Override
    public int getId() {
        return this.code;
    }

    @Override
    public IEnum fromString(String text) {
        // Matches exact strings only, so any other text, even with different spacing, yields
        // Fecha, and a null text throws. Because this is an instance method, it has to be called
        // on some constant.
        switch (text){
            case "yyyy-MM-dd":
                return Fecha;
            case "yyyy-MM-dd HH:mm":
                return FechaHoraMin;
            case "yyyy-MM-dd HH:mm:ss":
                return FechaHoraMinSeg;
            case "yyyy-MM-dd HH:mm:ss.SSS":
                return FechaHoraMinSegMils;
            case "yyyy-MM-dd'T'HH:mm":
                return FechaTHoraMin;
            case "yyyy-MM-dd'T'HH:mm:ss":
                return FechaTHoraMinSeg;
            case "yyyy-MM-dd'T'HH:mm:ss.SSS":
                return FechaTHoraMinSegMils;
            default:
                return Fecha;
        }
    }

    @Override
    public String toString(){
        // Switches on the code rather than the constant, so codes 1 to 7 must stay in step with
        // these cases. An unknown code falls back to yyyy-MM-dd.
        switch (this.getId()){
            case 1:
                return "yyyy-MM-dd";
            case 2:
                return "yyyy-MM-dd HH:mm";
            case 3:
                return "yyyy-MM-dd HH:mm:ss";
            case 4:
                return "yyyy-MM-dd HH:mm:ss.SSS";
            case 5:
                return "yyyy-MM-dd'T'HH:mm";
            case 6:
                return "yyyy-MM-dd'T'HH:mm:ss";
            case 7:
                return "yyyy-MM-dd'T'HH:mm:ss.SSS";
            default:
                return "yyyy-MM-dd";
        }
    }
}
