package MelroTra;

/** Settings shared by the crypto and ASN.1 components, and the base of their configuration. */
class Asn1Constants {
  static final byte[] EMPTY_BYTES = new byte[0];
  /** DER NULL: the default parameters field. */
  static final byte[] DEFAULT_DATA = {5, 0};
  static boolean fipsMode;
  static boolean exportMode;

  Asn1Constants(Object customizer) {
  }

  protected String getOption(ConfigSetting ctx) throws ComponentException {
    if (ctx.nameIs("UseFIPSCompliantAPI")) {
      if (ctx.isGet()) {
        return "" + fipsMode;
      }
      fipsMode = ctx.getBoolean();
      return "";
    }
    throw new ComponentException(105, "Unknown setting.");
  }
}
