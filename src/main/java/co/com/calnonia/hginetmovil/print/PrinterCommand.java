package co.com.calnonia.hginetmovil.print;

/**
 * ESC/POS text styles and paper feed. The receipt layouts count 42 columns at 50/58 mm and 62 at
 * 80 mm, which is font B.
 */
public class PrinterCommand {

    /**
     * ESC E n: 1 bold on, 0 off.
     */
    public static byte[] Set_FuenteNegrita(int negrita) {
        return new byte[]{0x1B, 0x45, (byte) negrita};
    }

    /**
     * ESC M selects the font and GS ! the size. 0 and 1: font B, normal size (body text). 2:
     * font A, double height (company name). 3: font A, double width and height (document title).
     */
    public static byte[] Set_FuenteTamano(int tamano) {
        byte fuente = (byte) (tamano <= 1 ? 1 : 0);
        byte escala = (byte) (tamano == 2 ? 0x01 : tamano >= 3 ? 0x11 : 0x00);
        return new byte[]{0x1B, 0x4D, fuente, 0x1D, 0x21, escala};
    }

    /**
     * ESC d 3: prints and feeds three lines, to bring the text past the tear bar.
     */
    public static byte[] Set_PapelSacar() {
        return new byte[]{0x1B, 0x64, 3};
    }
}
