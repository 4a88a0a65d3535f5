package MelroTra;

/** The driver's product identity: id, build number and base name (the name of its licence file). */
final class ProductInfo {
  static final String productId = "SGJ";
  static final String baseName = "cdata.jdbc.sendgrid";
  static final String version = "1.0";
  static final String buildNumber = valueOr(ProductInfo.class.getPackage().getImplementationVersion(), "1.0.0");

  private ProductInfo() {
  }

  /** A product setting given as the Java system property cdata.sendgrid.NAME (Lang: the licence server's language). */
  static String getSetting(String name) {
    return System.getProperty("cdata.sendgrid." + name);
  }

  private static String valueOr(String value, String otherwise) {
    return value != null ? value : otherwise;
  }
}
