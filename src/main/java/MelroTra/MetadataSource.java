package MelroTra;

/** Where a connection's metadata comes from: the script kinds it reads (EnabledScriptTypes); with none, the next provider of the chain. */
public final class MetadataSource {
  private final int scriptTypes;

  MetadataSource(int scriptTypes) {
    this.scriptTypes = scriptTypes;
  }

  public boolean isDelegated() {
    return scriptTypes == 0;
  }
}
