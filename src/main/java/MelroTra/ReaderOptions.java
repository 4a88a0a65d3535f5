package MelroTra;

import java.util.Set;
import java.util.TreeSet;

/** The names of a listing's rows that its listing reads into fields, and so are not also attributes. */
public class ReaderOptions {
  private final Set<String> fieldNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

  public ReaderOptions(String... names) {
    fieldNames.addAll(java.util.Arrays.asList(names));
  }

  boolean isField(String name) {
    return fieldNames.contains(name);
  }
}
