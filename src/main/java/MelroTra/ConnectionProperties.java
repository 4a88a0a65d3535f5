package MelroTra;

/** The settings of a connection and the engine flags of its provider. */
public interface ConnectionProperties extends PropertySource {
  @Override
  String getProperty(String name);

  boolean getBoolean(ConnectionProperty flag, boolean defaultValue);

  String getString(ConnectionProperty flag, String defaultValue);

  String[] getStringArray(ConnectionProperty flag, String[] defaultValue);

  /** Formats the bounds of relative date ranges as the connection's converter writes dates. */
  default DefaultValueConverter getDateFormatter() {
    return DefaultValueConverter.fromConnectionProperties(this);
  }

  /** How many values the setting has. */
  int getCount(String name);

  String getPropertyAt(String name, int index);

  default boolean getFlag(ConnectionProperty flag, boolean defaultValue) {
    return getBoolean(flag, defaultValue);
  }
}
