package MelroTra;

/** One token of SQL text: a word, a quoted name, a string or number, or a symbol. */
public class SqlToken {
  public static final int WORD = 0;
  public static final int QUOTED_NAME = 1;
  public static final int STRING = 2;
  public static final int NUMBER = 3;
  public static final int SYMBOL = 4;
  public static final int PARAMETER = 5;
  public static final int END = 6;

  public final int kind;
  public final String text;
  /** A reserved word: one that cannot name an option, a column or a table without quotes. */
  public final boolean literal;
  public final int start;
  public final int end;

  public SqlToken(int kind, String text, boolean literal, int start, int end) {
    this.kind = kind;
    this.text = text;
    this.literal = literal;
    this.start = start;
    this.end = end;
  }

  public boolean isEnd() {
    return kind == END || kind == SYMBOL && text.equals(";");
  }

  /** True for the keyword or symbol given, whatever its case; never for quoted names or strings. */
  public boolean is(String value) {
    return (kind == WORD || kind == SYMBOL) && text.equalsIgnoreCase(value);
  }

  @Override
  public String toString() {
    return kind == END ? "end of statement" : text;
  }
}
