/*
 * Builds a fixed list of MySQL character sets from one semicolon-separated table when the class
 * loads, and looks entries up by set name or by collation name. Each entry carries its numeric id,
 * its maximum bytes per character and a description. Its collation is derived from the set name,
 * so only one collation per set is known.
 */
package MelroTra;

/** A MySQL character set and its default collation: the sets a client may name. */
final class CharsetInfo {
  /**
   * Each entry is name, id, maximum bytes per character and description; a description may not
   * contain a comma or a semicolon, since the fields are split on both.
   */
  private static final String TABLE = "big5,1,2,Big5 Traditional Chinese;dec8,3,1,DEC West European;"
      + "cp850,4,1,DOS West European;hp8,6,1,HP West European;koi8r,7,1,KOI8-R Relcom Russian;"
      + "latin1,8,1,cp1252 West European;latin2,9,1,ISO 8859-2 Central European;swe7,10,1,7bit Swedish;"
      + "ascii,11,1,US ASCII;ujis,12,3,EUC-JP Japanese;sjis,13,2,Shift-JIS Japanese;hebrew,16,1,ISO 8859-8 Hebrew;"
      + "tis620,18,1,TIS620 Thai;euckr,19,2,EUC-KR Korean;koi8u,22,1,KOI8-U Ukrainian;"
      + "gb2312,24,2,GB2312 Simplified Chinese;greek,25,1,ISO 8859-7 Greek;cp1250,26,1,Windows Central European;"
      + "gbk,28,2,GBK Simplified Chinese;latin5,30,1,ISO 8859-9 Turkish;armscii8,32,1,ARMSCII-8 Armenian;"
      + "utf8,33,3,UTF-8 Unicode;ucs2,35,2,UCS-2 Unicode;cp866,36,1,DOS Russian;"
      + "keybcs2,37,1,DOS Kamenicky Czech-Slovak;macce,38,1,Mac Central European;macroman,39,1,Mac West European;"
      + "cp852,40,1,DOS Central European;latin7,41,1,ISO 8859-13 Baltic;utf8mb4,45,4,UTF-8 Unicode;"
      + "cp1251,51,1,Windows Cyrillic;utf16,54,4,UTF-16 Unicode;utf16le,56,4,UTF-16LE Unicode;"
      + "cp1256,57,1,Windows Arabic;cp1257,59,1,Windows Baltic;utf32,60,4,UTF-32 Unicode;"
      + "binary,63,1,Binary pseudo charset;geostd8,92,1,GEOSTD8 Georgian;cp932,95,2,SJIS for Windows Japanese;"
      + "eucjpms,97,3,UJIS for Windows Japanese;gb18030,248,4,China National Standard GB18030";
  static final CharsetInfo[] ALL;

  static {
    // ALL keeps the table's order, which decides which entry a lookup finds first.
    String[] sets = TABLE.split(";");
    ALL = new CharsetInfo[sets.length];
    for (int i = 0; i < sets.length; i++) {
      ALL[i] = new CharsetInfo(sets[i].split(","));
    }
  }

  private final String charset;
  private final String collation;
  private final String description;
  private final int id;
  private final int maxLength;

  private CharsetInfo(String[] fields) {
    charset = fields[0];
    id = Integer.parseInt(fields[1]);
    maxLength = Integer.parseInt(fields[2]);
    description = fields[3];
    // For example, latin1 gives latin1_swedish_ci, utf8mb4 gives utf8mb4_general_ci, and binary
    // keeps the plain name binary.
    collation = charset.equals("binary") ? "binary" : charset + "_" + collationSuffix(charset);
  }

  private static String collationSuffix(String charset) {
    switch (charset) {
      case "big5": case "gb2312": case "gbk": case "gb18030": return "chinese_ci";
      case "dec8": case "latin1": case "swe7": return "swedish_ci";
      case "hp8": return "english_ci";
      case "ujis": case "sjis": case "cp932": case "eucjpms": return "japanese_ci";
      case "tis620": return "thai_ci";
      case "euckr": return "korean_ci";
      case "latin5": return "turkish_ci";
      // Sets not named above, such as ascii, utf8mb4 or utf32, fall back to general_ci.
      default: return "general_ci";
    }
  }

  /**
   * Matches ignoring case, so UTF8MB4 finds utf8mb4; an unknown name or null gives null.
   */
  static CharsetInfo forCharset(String name) {
    for (CharsetInfo info : ALL) {
      if (info.charset.equalsIgnoreCase(name)) {
        return info;
      }
    }
    return null;
  }

  /**
   * Finds only the derived collations; latin1_swedish_ci gives latin1, while latin1_bin gives
   * null.
   */
  static CharsetInfo forCollation(String name) {
    for (CharsetInfo info : ALL) {
      if (info.collation.equalsIgnoreCase(name)) {
        return info;
      }
    }
    return null;
  }

  String getCharset() {
    return charset;
  }

  String getCollation() {
    return collation;
  }

  String getDescription() {
    return description;
  }

  int getId() {
    return id;
  }

  int getMaxLength() {
    return maxLength;
  }

  /** Each collation listed is its set's default one. */
  boolean isDefault() {
    return true;
  }

  boolean isCompiled() {
    return true;
  }

  /** MySQL's sort length: 2 for gb18030's collation, 1 for the others. */
  int getSortLength() {
    return charset.equals("gb18030") ? 2 : 1;
  }
}
