package MelroTra;

/** A primary-key column of a table, as a provider answers getPrimaryKeys. */
public class IndexInfo extends KeyInfo {
}
