package MelroTra;

/** A column of the index information of a table that a provider answers with. */
public class IndexColumnInfo {
}
