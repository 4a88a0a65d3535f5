package MelroTra;

/** A key column of a table. */
public class KeyInfo {
}
