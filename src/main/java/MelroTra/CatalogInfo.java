package MelroTra;

import java.util.List;

/** A catalog of the connection, with the attributes its provider gives it. */
public class CatalogInfo {
  private final String name;
  private final List<?> attributes;

  public CatalogInfo(String name, List<?> attributes) {
    this.name = name;
    this.attributes = attributes;
  }

  public String getName() {
    return name;
  }
}
