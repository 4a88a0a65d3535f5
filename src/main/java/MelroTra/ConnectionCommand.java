package MelroTra;

/** A command handed to a component: a text, or a type, target, headers and data. */
public class ConnectionCommand {
    final int type;
    final String target;
    final String headers;
    final String data;
    final boolean textOnly;

    public ConnectionCommand(String text) {
        this(0, "", "", text, true);
    }

    public ConnectionCommand(int type, String target, String headers, String data) {
        this(type, target, headers, data, false);
    }

    private ConnectionCommand(int type, String target, String headers, String data, boolean textOnly) {
        this.type = type;
        this.target = target == null ? "" : target;
        this.headers = headers == null ? "" : headers;
        this.data = data == null ? "" : data;
        this.textOnly = textOnly;
    }
}
