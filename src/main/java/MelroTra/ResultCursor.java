package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reads the records of a downloaded result one after the other: the objects of a JSON result, by its mapping; a raw result has none (its caller reads the text). */
public class ResultCursor {
	public final Reader reader;

	public ResultCursor(HttpResult result) throws DateException {
		reader = new Reader(result.getMapping());
	}

	/** The records and where the reading stands. */
	public static class Reader {
		private final List<DataRow> records = new ArrayList<>();
		private int at;

		Reader(TableMapping mapping) throws DateException {
			if (mapping.isRaw()) {
				return;
			}
			try (JsonParser parser = new JsonFactory().createParser(mapping.getContent())) {
				DataRow record = null;
				for (JsonToken token; (token = parser.nextToken()) != null;) {
					if (record == null && token == JsonToken.START_OBJECT) {
						record = new DataRow();
					} else if (record != null && token == JsonToken.END_OBJECT) {
						records.add(record);
						record = null;
					} else if (record != null && (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY)) {
						parser.skipChildren();
					} else if (record != null && token.isScalarValue()) {
						for (Map.Entry<String, String> path : mapping.getPaths().entrySet()) {
							if (path.getKey().equalsIgnoreCase("/json/" + parser.getCurrentName())) {
								record.set(path.getValue(), parser.getText());
							}
						}
					}
				}
			} catch (java.io.IOException e) {
				throw ExceptionFactory.wrap(e);
			}
		}

		public boolean hasNext() {
			return at < records.size();
		}

		public DataRow next() {
			return records.get(at++);
		}

		/** Emits the record last read as the row of the context. */
		public void emit(ExecutionContext context) throws DateException {
			StringUtils.copyRow(records.get(at - 1), context.getRow(), false);
			context.emitRow();
		}
	}
}
