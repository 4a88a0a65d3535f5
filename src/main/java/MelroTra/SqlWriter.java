package MelroTra;

/** Prints the parts of statements back to SQL. */
public final class SqlWriter {
  private final StringBuilder out = new StringBuilder();

  SqlWriter() {
  }

  /** Writes the object's qualified name. */
  public void write(MetadataOptions item) {
    for (String part : new String[] { item.getCatalog(), item.getSchema() }) {
      if (part != null) {
        out.append(quote(part)).append('.');
      }
    }
    out.append(quote(item.getName()));
  }

  @Override
  public String toString() {
    return out.toString();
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
