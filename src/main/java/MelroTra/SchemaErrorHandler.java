package MelroTra;

/** Receives the errors found while checking EDI data against its schema. */
interface SchemaErrorHandler
{
	// code: 30 segment missing, 31 loop missing, 32 too many, 33 too few; ackCode and ackNote: the acknowledgment's codes
	void reportError(int code, String message, int line, String segmentId, String elementRef, String ackCode,
			String ackNote, int elementPos, int segmentPos, int componentPos);
}
