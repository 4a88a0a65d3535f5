package MelroTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a JSON document into rows: each element at the repeat path (an array's items, or the object itself) is a
 * row; nested objects are flattened to names joined by '_', arrays of values become names with several values.
 * Each row is handed to the handler as the row of the execution context.
 */
public class JsonRowParser {
	public static final int DEFAULT_MODE = 0;
	private static final com.fasterxml.jackson.databind.ObjectMapper MAPPER = new com.fasterxml.jackson.databind.ObjectMapper()
			.enable(com.fasterxml.jackson.databind.DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

	private final ExecutionContext context;
	private final StringBuilder text = new StringBuilder();
	private final List<DataRow> rows = new ArrayList<>();
	private DataOperation handler;
	private boolean flattenNested = true;
	private boolean strict = true;
	private int mode = DEFAULT_MODE;
	private boolean trimValues;
	private boolean typeDetection;
	private int arrayDepth = 1;
	private boolean lowerCaseNames;
	private boolean includeRoot = true;
	private String rootName = "json";
	private String repeatPath = "/json";
	private String subRepeatPath;
	private String contentType;
	private Hashtable<String, String> extraMappings = new Hashtable<>();
	private Hashtable<String, String> aggregates = new Hashtable<>();

	public JsonRowParser(ExecutionContext context) {
		this.context = context;
	}

	public void setFlattenNested(boolean flattenNested) {
		this.flattenNested = flattenNested;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setHandler(DataOperation handler) {
		this.handler = handler;
	}

	public void setTrimValues(boolean trimValues) {
		this.trimValues = trimValues;
	}

	/** With type detection, a number keeps its JSON form; without it, every value is text as the JSON gives it. */
	public void setTypeDetection(boolean typeDetection) {
		this.typeDetection = typeDetection;
	}

	/** How deep arrays inside a row are read as several values; deeper ones stay JSON text. */
	public void setArrayDepth(int arrayDepth) {
		this.arrayDepth = arrayDepth;
	}

	public void setLowerCaseNames(boolean lowerCaseNames) {
		this.lowerCaseNames = lowerCaseNames;
	}

	public void setIncludeRoot(boolean includeRoot) {
		this.includeRoot = includeRoot;
	}

	/** Values outside the repeat element that every row carries: path (without the leading '/') to name. */
	public void setExtraMappings(Hashtable<String, String> extraMappings) {
		this.extraMappings = extraMappings;
	}

	public void setRootName(String rootName) {
		this.rootName = rootName;
	}

	/** Paths whose whole JSON text is one value: path to name. */
	public void setAggregates(Hashtable<String, String> aggregates) {
		this.aggregates = aggregates;
	}

	/** An array inside each repeat element whose items are the rows, each with the values of its element. */
	public void setSubRepeatPath(String subRepeatPath) {
		this.subRepeatPath = subRepeatPath;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** The repeat path, and paths outside it whose values every row carries (path to name). */
	public void configure(Hashtable<String, String> params, String repeatPath, boolean reset) {
		this.repeatPath = repeatPath;
		if (reset) {
			text.setLength(0);
			rows.clear();
		}
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!entry.getKey().toLowerCase(Locale.ROOT).startsWith(repeatPath.toLowerCase(Locale.ROOT) + "/")) {
					extraMappings.put(entry.getKey().replaceFirst("^/", ""), entry.getValue());
				}
			}
		}
	}

	public void write(char[] chars, int offset, int length) {
		text.append(chars, offset, length);
	}

	/** The rows of the document read so far. */
	public List<DataRow> getRows() {
		return rows;
	}

	/** Reads the text written so far. */
	public void run() throws DateException {
		parse(text.toString(), repeatPath);
	}

	/** Reads a document and hands its rows at the path given to the handler. */
	public void parse(String json, String path) throws DateException {
		rows.clear();
		if (json == null || json.trim().isEmpty()
				|| (contentType != null && !contentType.toLowerCase(Locale.ROOT).contains("json") && !json.trim().matches("(?s)^[\\[{].*"))) {
			return;
		}
		Object document;
		try {
			document = MAPPER.readValue(json, Object.class);
		} catch (Exception e) {
			if (strict) {
				throw new DateException(ErrorCode.DATA_SOURCE.name(), "The reply is not valid JSON: {0}", e.getMessage());
			}
			return;
		}
		List<Object> elements = new ArrayList<>();
		collect(document, steps(path), 0, elements);
		for (Object element : elements) {
			if (subRepeatPath != null && subRepeatPath.toLowerCase(Locale.ROOT).startsWith(path.toLowerCase(Locale.ROOT) + "/")) {
				List<Object> items = new ArrayList<>();
				collect(element, steps(subRepeatPath.substring(path.length())), 0, items);
				for (Object item : items) {
					DataRow row = newRow(document, path);
					flatten(row, rootPrefix(path), element, path, 0);
					flatten(row, rootPrefix(subRepeatPath), item, subRepeatPath, 0);
					rows.add(row);
				}
			} else {
				DataRow row = newRow(document, path);
				flatten(row, rootPrefix(path), element, path, 0);
				rows.add(row);
			}
		}
		for (DataRow row : rows) {
			context.getRow().clear();
			StringUtils.copyRow(row, context.getRow(), false);
			handler.processRecord(context);
		}
		context.getRow().clear();
	}

	/** With the root included, names begin with the name of the repeat element. */
	private String rootPrefix(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return includeRoot ? (lowerCaseNames ? name.toLowerCase(Locale.ROOT) : name) : "";
	}

	private DataRow newRow(Object document, String path) {
		DataRow row = new DataRow();
		for (Map.Entry<String, String> entry : extraMappings.entrySet()) {
			List<Object> values = new ArrayList<>();
			collect(document, steps("/" + entry.getKey()), 0, values);
			if (!values.isEmpty() && values.get(0) != null && !(values.get(0) instanceof Map)) {
				row.set(entry.getValue(), text(values.get(0)));
			}
		}
		return row;
	}

	private List<String> steps(String path) {
		List<String> steps = new ArrayList<>();
		for (String step : path.split("/")) {
			if (!step.isEmpty()) {
				steps.add(step);
			}
		}
		if (!steps.isEmpty() && steps.get(0).equalsIgnoreCase(rootName)) {
			steps.remove(0);
		}
		return steps;
	}

	/** The elements at the path; an array on the way (or at its end) stands for each of its items. */
	private void collect(Object node, List<String> steps, int at, List<Object> out) {
		if (node instanceof List) {
			for (Object item : (List<?>) node) {
				collect(item, steps, at, out);
			}
		} else if (at == steps.size()) {
			if (node != null) {
				out.add(node);
			}
		} else if (node instanceof Map) {
			collect(field((Map<?, ?>) node, steps.get(at)), steps, at + 1, out);
		}
	}

	private static Object field(Map<?, ?> map, String name) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (((String) entry.getKey()).equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private void flatten(DataRow row, String prefix, Object node, String path, int depth) throws DateException {
		if (!(node instanceof Map)) {
			if (node != null) {
				row.add(prefix.isEmpty() ? "." : prefix, text(node));
			}
			return;
		}
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
			String key = (String) entry.getKey();
			String name = (prefix.isEmpty() ? "" : prefix + "_") + (lowerCaseNames ? key.toLowerCase(Locale.ROOT) : key);
			String childPath = path + "/" + key;
			Object value = entry.getValue();
			String aggregate = aggregates.get(childPath.toLowerCase(Locale.ROOT));
			if (aggregate != null) {
				row.set(aggregate, value == null ? null : json(value));
			} else if (value instanceof Map) {
				if (flattenNested) {
					flatten(row, name, value, childPath, depth);
				} else {
					row.set(name, json(value));
				}
			} else if (value instanceof List) {
				if (depth >= arrayDepth) {
					row.set(name, json(value));
					continue;
				}
				for (Object item : (List<?>) value) {
					if (item instanceof Map) {
						flatten(row, name, item, childPath, depth + 1);
					} else if (item instanceof List) {
						row.add(name, json(item));
					} else {
						row.add(name, text(item));
					}
				}
			} else if (value != null) {
				// inside the items of an array, a name gathers the values of all items
				if (depth > 0) {
					row.add(name, text(value));
				} else {
					row.set(name, text(value));
				}
			}
		}
	}

	private String text(Object value) {
		String text = value instanceof Map || value instanceof List ? json(value)
				: value instanceof java.math.BigDecimal && !typeDetection ? ((java.math.BigDecimal) value).toPlainString()
				: String.valueOf(value);
		return trimValues ? text.trim() : text;
	}

	private static String json(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (java.io.IOException e) {
			return String.valueOf(value);
		}
	}
}
