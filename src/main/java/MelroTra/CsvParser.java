package MelroTra;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/** Reads CSV text into rows of values (Vectors of Strings); with a header the first row holds the titles. */
public class CsvParser {
	private final String text;
	private final CSVFormat format;
	private final boolean header;

	public CsvParser(String text, String delimiter, String recordSeparator, boolean header) {
		this.text = text;
		this.format = CSVFormat.DEFAULT.builder().setDelimiter(delimiter).setRecordSeparator(recordSeparator).get();
		this.header = header;
	}

	/** The rows from the first given on, at most count of them (all with -1). */
	public Vector<Vector<String>> parse(int first, int count) throws DateException {
		Vector<Vector<String>> rows = new Vector<>();
		try {
			int index = 0;
			for (CSVRecord record : format.parse(new StringReader(text == null ? "" : text))) {
				if (index++ >= first && (count < 0 || rows.size() < count)) {
					rows.add(new Vector<>(record.toList()));
				}
			}
		} catch (IOException | java.io.UncheckedIOException e) {
			throw ExceptionFactory.wrap(e);
		}
		return rows;
	}

	/** How many rows a parse gives before it holds a record: the header, if any. */
	public int getMinRows() {
		return header ? 1 : 0;
	}
}
