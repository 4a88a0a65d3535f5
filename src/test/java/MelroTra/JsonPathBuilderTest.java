/*
 * Checks that JsonPathBuilder turns /json paths with values and types into a single JSON document.
 * The text is parsed with Jackson before it is compared, so spacing does not matter. Object key
 * order does not matter either, because Jackson compares object nodes as maps. Indexed segments
 * build arrays, RAW text is inserted unchanged, STRING is quoted and escaped, and reset empties
 * the builder.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

class JsonPathBuilderTest {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   /**
    * Parsing also proves the builder's output is valid JSON.
    */
   private static JsonNode parse(JsonPathBuilder builder) throws Exception {
      return MAPPER.readTree(builder.toString());
   }

   @Test
   void buildsNestedObjectWithArrayAndTypedValues() throws Exception {
      JsonPathBuilder builder = new JsonPathBuilder();
      builder.addPathTyped("/json/file_type", "csv", JsonValueType.STRING);
      // RAW text goes in as written, so the quotes it carries make it a JSON string.
      builder.addPathTyped("/json/list_ids[0]", "\"a1\"", JsonValueType.RAW);
      builder.addPathTyped("/json/list_ids[1]", "\"b2\"", JsonValueType.RAW);
      builder.addPathTyped("/json/from/email", "me@example.com", JsonValueType.STRING);
      // A NUMBER value loses its thousands separators, so "1,700,000,000" becomes 1700000000.
      builder.addPathTyped("/json/send_at", "1,700,000,000", JsonValueType.NUMBER);
      // A path without the leading slash and set with QuoteType.STRING adds to the same "from"
      // object.
      builder.set("json/from/name", "Me", QuoteType.STRING);
      assertEquals(MAPPER.readTree("{\"file_type\":\"csv\",\"list_ids\":[\"a1\",\"b2\"],"
            + "\"from\":{\"email\":\"me@example.com\",\"name\":\"Me\"},\"send_at\":1700000000}"), parse(builder));
   }

   @Test
   void indexedRootMakesArrayOfObjects() throws Exception {
      JsonPathBuilder builder = new JsonPathBuilder();
      // An index on the root segment turns the document into a top-level array of objects.
      builder.addPathTyped("/json[0]/email", "a@x.org", NodeTypes.DEFAULT_TYPE);
      builder.addPathTyped("/json[1]/email", "b@x.org", NodeTypes.DEFAULT_TYPE);
      builder.addPathTyped("/json[1]/age", "7", JsonValueType.NUMBER);
      assertEquals(MAPPER.readTree("[{\"email\":\"a@x.org\"},{\"email\":\"b@x.org\",\"age\":7}]"), parse(builder));
   }

   @Test
   void rawIsWrittenAsItIsAndStringIsQuotedAndEscaped() throws Exception {
      JsonPathBuilder builder = new JsonPathBuilder();
      String text = "say \"hi\" \\ [1,2]\n\tend";
      builder.addPathTyped("/json/raw_text", "\"abc\"", JsonValueType.RAW);
      builder.addPathTyped("/json/raw_list", "[1,2]", JsonValueType.RAW);
      builder.addPathTyped("/json/quoted", text, JsonValueType.STRING);
      // STRING keeps "[1,2]" as text instead of a JSON array.
      builder.addPathTyped("/json/quoted_list", "[1,2]", JsonValueType.STRING);
      // DEFAULT_TYPE gives "12" as a string, but the padded " [{...}] " is read as JSON, with its
      // surrounding spaces dropped.
      builder.addPathTyped("/json/default_text", "12", JsonValueType.DEFAULT_TYPE);
      builder.addPathTyped("/json/default_json", " [{\"a\":1}] ", JsonValueType.DEFAULT_TYPE);
      JsonNode json = parse(builder);
      assertEquals("abc", json.get("raw_text").textValue());
      assertEquals(MAPPER.readTree("[1,2]"), json.get("raw_list"));
      assertEquals(text, json.get("quoted").textValue());
      assertEquals("[1,2]", json.get("quoted_list").textValue());
      assertEquals("12", json.get("default_text").textValue());
      assertEquals(MAPPER.readTree("[{\"a\":1}]"), json.get("default_json"));
   }

   @Test
   void resetLeavesAnEmptyBuilder() throws Exception {
      JsonPathBuilder builder = new JsonPathBuilder();
      builder.addPathTyped("/json/a", "1", JsonValueType.NUMBER);
      builder.reset();
      // After reset the builder prints an empty string, and building starts over from nothing.
      assertEquals("", builder.toString());
      builder.addPathTyped("/json/b", "2", JsonValueType.NUMBER);
      assertEquals(MAPPER.readTree("{\"b\":2}"), parse(builder));
   }
}
