package MelroTra;

/** A listener for SqlParser's events. */
public interface SqlListener extends ParserCallback {
}
