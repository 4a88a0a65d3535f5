package MelroTra;

// The value types of JsonPathBuilder.addPathTyped; QuoteType and NodeTypes are these constants under other names.
public class JsonValueType {
   public static final int STRING = JsonNode.VALUE_STRING;
   public static final int RAW = JsonNode.VALUE_RAW;
   public static final int NUMBER = JsonNode.VALUE_NUMBER;
   public static final int DEFAULT_TYPE = JsonNode.VALUE_DEFAULT;
}
