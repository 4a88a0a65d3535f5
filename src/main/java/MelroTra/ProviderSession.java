package MelroTra;

/** The session of a metadata provider: readers that generate schema files hold its lock one at a time. */
final class ProviderSession extends java.util.concurrent.locks.ReentrantLock {
  private final BaseMetadataProvider owner;

  ProviderSession(BaseMetadataProvider owner) {
    this.owner = owner;
  }

  /** The provider the session is open for. */
  BaseMetadataProvider current() {
    return owner;
  }
}
