package MelroTra;

/** Receives a ConfigWrapper's events. */
public interface ConfigListener {
  // a setting was set: 0 and "Name=Value"
  void onStatus(int param0, String param1);
  // a data setting was read: its name and bytes
  void onData(String datafield, byte[] databuffer);
}
