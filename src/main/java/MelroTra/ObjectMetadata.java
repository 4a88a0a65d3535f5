package MelroTra;

/** What a describer tells of a table, statement or procedure. */
public interface ObjectMetadata {
}
