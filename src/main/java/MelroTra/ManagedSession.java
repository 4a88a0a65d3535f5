/*
 * Session that owns a ProtocolSession created for its key. execute opens that protocol session,
 * then marks it active and enabled. finish disposes it before the base class finishes. The
 * constructor keeps the given object only when it is a DataSection.
 */
package MelroTra;

public class ManagedSession extends SessionBase {
  private ProtocolSession session = null;
  private DataSection dataSection = null;

  public ManagedSession(Object obj, Object key) {
    super(key);
    if (obj instanceof DataSection) {
      this.dataSection = (DataSection) obj;
    }

    this.session = new ProtocolSession(null, key);
  }

  @Override
  public void finish(boolean success) {
    if (session != null) {
      session.dispose();
    }

    super.finish(success);
  }

  public void execute() throws SessionException {
    initialize();
  }

  private void initialize() throws SessionException {
    // The protocol session is opened before its active and enabled flags are set.
    session.open();
    session.setActive(true);
    session.setEnabled(true);
  }
}
