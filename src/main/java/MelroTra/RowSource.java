package MelroTra;

/** Rows a statement hands to an operation, by table: the rows of a batch. */
public interface RowSource {
	RowCursor openCursor(MetadataOptions table) throws Exception;
}
