/*
 * Serves the character set view as a fixed list of rows built from a static table. initialize
 * walks the table in order and turns each entry into a DataRow through makeCharsetRow. Each row
 * gets CHARACTER_SET_NAME, DEFAULT_COLLATE_NAME, DESCRIPTION and MAXLEN values. The rows are
 * wrapped in a RowListResult together with the inherited source and columns.
 */
package MelroTra;

import java.util.ArrayList;

/**
 * Implements the INFORMATION_SCHEMA.CHARACTER_SETS view.
 */
final class CharsetList extends VirtualList {
    /**
     * Each entry holds three Strings (name, default collation, description) and an Integer for
     * MAXLEN, in that position order. Output rows come out in the order listed here, so adding an
     * entry adds one row at that point.
     */
    private static Object[][] charsetRows = new Object[][]
      {{ "big5", "big5_chinese_ci",  "Big5 Traditional Chinese", new Integer(2) },
       { "dec8", "dec8_swedish_ci",  "DEC West European", new Integer(1) },
       { "cp850","cp850_general_ci", "DOS West European", new Integer(1)},
       { "hp8","hp8_english_ci", "HP West European", new Integer(1)},
       { "koi8r","koi8r_general_ci", "KOI8-R Relcom Russian", new Integer(1)},
       { "latin1","latin1_swedish_ci", "cp1252 West European", new Integer(1)},
       { "latin2","latin2_general_ci", "ISO 8859-2 Central European", new Integer(1)},
       { "swe7","swe7_swedish_ci", "7bit Swedish", new Integer(1)},
       { "ascii","ascii_general_ci", "US ASCII", new Integer(1)},
       { "ujis","ujis_japanese_ci", "EUC-JP Japanese", new Integer(3)},
       { "sjis","sjis_japanese_ci", "Shift-JIS Japanese", new Integer(2)},
       { "hebrew","hebrew_general_ci", "ISO 8859-8 Hebrew", new Integer(1)},
       { "tis620","tis620_thai_ci", "TIS620 Thai", new Integer(1)},
       { "euckr","euckr_korean_ci", "EUC-KR Korean", new Integer(2)},
       { "koi8u","koi8u_general_ci", "KOI8-U Ukrainian", new Integer(1)},
       { "gb2312","gb2312_chinese_ci", "GB2312 Simplified Chinese", new Integer(2)},
       { "greek","greek_general_ci", "ISO 8859-7 Greek", new Integer(1)},
       { "cp1250","cp1250_general_ci", "Windows Central European", new Integer(1)},
       { "gbk","gbk_chinese_ci", "GBK Simplified Chinese", new Integer(2)},
       { "latin5","latin5_turkish_ci", "ISO 8859-9 Turkish", new Integer(1)},
       { "armscii8","armscii8_general_ci", "ARMSCII-8 Armenian", new Integer(1)},
       { "utf8","utf8_general_ci", "UTF-8 Unicode", new Integer(3)},
       { "ucs2","ucs2_general_ci", "UCS-2 Unicode", new Integer(2)},
       { "cp866","cp866_general_ci", "DOS Russian", new Integer(1)},
       { "keybcs2","keybcs2_general_ci", "DOS Kamenicky Czech-Slovak", new Integer(1)},
       { "macce","macce_general_ci", "Mac Central European", new Integer(1)},
       { "macroman","macroman_general_ci", "Mac West European", new Integer(1)},
       { "cp852","cp852_general_ci", "DOS Central European", new Integer(1)},
       { "latin7","latin7_general_ci", "ISO 8859-13 Baltic", new Integer(1)},
       { "utf8mb4","utf8mb4_general_ci", "UTF-8 Unicode", new Integer(4)},
       { "cp1251","cp1251_general_ci", "Windows Cyrillic", new Integer(1)},
       { "utf16","utf16_general_ci", "UTF-16 Unicode", new Integer(4)},
       { "utf16le","utf16le_general_ci", "UTF-16LE Unicode", new Integer(4)},
       { "cp1256","cp1256_general_ci", "Windows Arabic", new Integer(1)},
       { "cp1257","cp1257_general_ci", "Windows Baltic", new Integer(1)},
       { "utf32","utf32_general_ci", "UTF-32 Unicode", new Integer(4)},
       { "binary","binary", "Binary pseudo charset", new Integer(1)},
       { "geostd8","geostd8_general_ci", "GEOSTD8 Georgian", new Integer(1)},
       { "cp932","cp932_japanese_ci", "SJIS for Windows Japanese", new Integer(2)},
       { "eucjpms","eucjpms_japanese_ci", "UJIS for Windows Japanese", new Integer(3)},
       { "gb18030","gb18030_chinese_ci", "China National Standard GB18030", new Integer(4)}, };

    /**
     * Creates an instance of CharsetList.
     *
     * @param c The columns.
     */
    public CharsetList(ColumnInfo2[] c) {
        // No source object is given here; only the column list is handed to VirtualList.
        super(null, c);
    }

    /**
     *  Initializes the CharsetList virtual list.
     *
     *  @return The command result to display in the list.
     *
     *  @throws Exception If there are problems initializing the list.
     */
    @Override
    public CommandResult initialize()  throws Exception {
        // The list fills with exactly one row per table entry, so the result size equals
        // charsetRows.length.
        ArrayList result = new ArrayList();
        for (int i=0; i < charsetRows.length; i++)
            result.add(makeCharsetRow ( (Object[])charsetRows[i] ));

        return new RowListResult(source, result, columns);
    }

    /**
     * Expects a four-element entry: positions 0 to 2 are cast to String, so a non-String value
     * there throws ClassCastException.
     */
    private DataRow makeCharsetRow(Object[] values)
    throws DateException {
        // A fresh row is created on every call, so rows never share state.
        DataRow row = ScriptInfoFactory.createRow();
        row.setValue("CHARACTER_SET_NAME", (String) values[0]);
        row.setValue("DEFAULT_COLLATE_NAME", (String) values[1]);
        row.setValue("DESCRIPTION", (String) values[2]);
        // String concatenation turns the Integer into text, so 4 becomes "4"; a null entry would
        // become "null" rather than fail.
        row.setValue("MAXLEN", values[3] + "");
        return row;
    }
}
