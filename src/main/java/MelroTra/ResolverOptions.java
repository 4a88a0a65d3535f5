package MelroTra;

import java.util.Arrays;
import java.util.List;

/** The JSON paths a column resolver reads from each row ("##value" for a document that is a bare value). */
public class ResolverOptions {
  private final List<String> paths;

  public ResolverOptions(String... paths) {
    this.paths = Arrays.asList(paths);
  }

  public List<String> getPaths() {
    return paths;
  }
}
