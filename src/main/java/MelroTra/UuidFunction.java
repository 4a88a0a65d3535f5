/*
 * Script function that returns a freshly generated UUID string, with hyphens removed unless the
 * first argument converts to true.
 */
package MelroTra;

public class UuidFunction extends UtilityFunction implements ScriptFunction {
  @Override
  public String evaluate(String options, String[] args) throws DateException {
    boolean withHyphens = false;
    if (args != null && args.length > 0) {
      // When there is no first argument, withHyphens stays false and the hyphens are stripped.
      withHyphens = StringUtils.toBoolean(args[0], false);
    }

    String uuid = StringUtils.newUuid();
    if (!withHyphens) {
      uuid = uuid.replaceAll("-", "");
    }

    return uuid;
  }
}
