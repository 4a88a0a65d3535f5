/*
 * Owns a ProtocolEngine and registers itself as that engine's event sink, so each engine event
 * arrives at one of the fire methods. From there it is forwarded to the optional listener; without
 * a listener the event is dropped. The constructor sets the engine's defaults while its
 * initializing flag is raised, and config passes settings through to the engine.
 */
package MelroTra;

public class EventRelay implements EngineEvents {
    /**
     * Created once in the constructor and used by config.
     */
    private ProtocolEngine engine = null;
    /**
     * May be null; each fire method checks it before forwarding.
     */
    private EngineListener listener = null;

    public EventRelay() {
        this(null);
    }

    public EventRelay(EngineListener listener) {
        this(listener, null);
    }

    public EventRelay(EngineListener listener, Object owner) {
        this.listener = listener;
        try {
            // Without an explicit owner, the relay passes itself as the owner as well.
            engine = new ProtocolEngine(this, owner == null ? this : owner);
            engine.initializing = true;
            // Defaults: disabled, port 0, timeout 0, and empty host and local host.
            engine.setEnabled(false);
            engine.setPort(0);
            engine.setTimeout(0);
            engine.setHost("");
            engine.setLocalHost("");
        } catch (ComponentException e) {
            // setup failures are ignored
        }
        // The flag is cleared even when one of the setters threw, because that exception is
        // swallowed above.
        engine.initializing = false;
    }

    public String config(String setting) {
        try {
            // Wraps the checked ComponentException in ComponentRuntimeException so callers need
            // not declare it.
            return engine.config(setting);
        } catch (ComponentException e) {
            throw new ComponentRuntimeException(e);
        }
    }

    @Override
    public void fireItem(String s, String s1, int i, String s2) {
        if (listener != null) {
            listener.onItem(s, s1, i, s2);
        }
    }

    @Override
    public void fireAttribute(String s, String s1, String s2) {
        if (listener != null) {
            listener.onAttribute(s, s1, s2);
        }
    }

    @Override
    public void fireCompleted() {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void fireStatus(String s, String s1, int i, String s2) {
        if (listener != null) {
            listener.onStatus(s, s1, i, s2);
        }
    }

    @Override
    public void fireError(int code, String description) {
        if (listener != null) {
            listener.onError(code, description);
        }
    }

    @Override
    public void fireHeader(String s, String s1) {
        if (listener != null) {
            listener.onHeader(s, s1);
        }
    }

    @Override
    public void fireReference(String s, String s1, String s2, String s3) {
        if (listener != null) {
            listener.onReference(s, s1, s2, s3);
        }
    }

    @Override
    public void fireComment(String s, String s1, String s2) {
        if (listener != null) {
            listener.onComment(s, s1, s2);
        }
    }

    @Override
    public void fireInstruction(String s, String s1, String s2) {
        if (listener != null) {
            listener.onInstruction(s, s1, s2);
        }
    }

    @Override
    public void fireMessage(String s) {
        if (listener != null) {
            listener.onMessage(s);
        }
    }

    @Override
    public void fireElement(String s, String s1, String s2, String s3) {
        if (listener != null) {
            listener.onElement(s, s1, s2, s3);
        }
    }

    @Override
    public void fireTransfer(int i, String s, int i1, String s1, String s2, String s3, String s4, int i2) {
        if (listener != null) {
            listener.onTransfer(i, s, i1, s1, s2, s3, s4, i2);
        }
    }
}
