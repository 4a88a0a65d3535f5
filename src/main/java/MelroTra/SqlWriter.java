package MelroTra;

/** Prints the parts of statements back to SQL. */
public final class SqlWriter {
  private SqlWriter() {
  }

  /** A name as SQL writes it: bare when it is a plain word, else in brackets. */
  public static String quote(String name) {
    if (name.matches("[A-Za-z_][A-Za-z0-9_]*") && !isReserved(name)) {
      return name;
    }
    return "[" + name.replace("]", "]]") + "]";
  }

  private static boolean isReserved(String name) {
    try {
      return new SqlTokenizer(name).peek().literal;
    } catch (DateException e) {
      return true;
    }
  }
}
