package co.com.calnonia.hginetmovil.helpers;

import java.math.BigDecimal;

public class ExtBigDecimal {

    /**
     * Reads back a column written with String.valueOf(BigDecimal). Null or blank gives ZERO.
     */
    public static BigDecimal getBigDecimalFormat(String valor) {
        if (valor == null || valor.trim().isEmpty())
            return BigDecimal.ZERO;
        return new BigDecimal(valor.trim());
    }
}
