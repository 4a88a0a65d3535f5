package MelroTra;

/** A command handed to a component: its type, target, headers and data (text commands have type 0 and data only). */
public class ConnectionCommand {
    final int type;
    final String target;
    final String headers;
    final String data;

    public ConnectionCommand(String data) {
        this(0, "", "", data);
    }

    public ConnectionCommand(int type, String target, String headers, String data) {
        this.type = type;
        this.target = target == null ? "" : target;
        this.headers = headers == null ? "" : headers;
        this.data = data == null ? "" : data;
    }
}
