package MelroTra;

/** The keys of a table that a data source answers with (RemotingDataSource.getKeyInfo). */
public class KeyInfoList {
  private final KeyInfo[] keys;

  public KeyInfoList(KeyInfo[] keys) {
    this.keys = keys;
  }

  public KeyInfo[] toArray() {
    return keys.clone();
  }
}
