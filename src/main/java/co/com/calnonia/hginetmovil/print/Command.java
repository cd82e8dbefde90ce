package co.com.calnonia.hginetmovil.print;

/**
 * ESC/POS commands for the receipt printer. Text goes out in windows-1252, the code page
 * (WPC1252, ESC t 16) that getInit selects.
 */
public class Command {
    public static final String Caracteres = "windows-1252";
    public static final String BREAK = "\n";

    public static final byte[] ESC_Align = {0x1B, 0x61, 0};
    public static final byte[] ESC_AlignCenter = {0x1B, 0x61, 1};

    /**
     * ESC @ (reset) followed by ESC t 16 (code page WPC1252).
     */
    public static byte[] getInit() {
        return new byte[]{0x1B, 0x40, 0x1B, 0x74, 16};
    }
}
