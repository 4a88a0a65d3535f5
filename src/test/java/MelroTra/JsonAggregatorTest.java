/*
 * Tests that a JSON aggregator given JSONPath /json/items and CollectObjects turns each element of
 * the items array into one flat record, ignores data outside that prefix, and stores nested arrays
 * and objects whole as compact JSON text next to some of their element fields. Malformed JSON and
 * ElementMap input must fail with set messages.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** JsonStreamAggregates: JSON to flat records under the path prefix, arrays and objects kept whole as JSON text. */
class JsonAggregatorTest {
  /**
   * Each call builds a fresh aggregator, so state never carries over between parses.
   */
  private static JsonAggregator stream() throws DateException {
    ItemData input = new ItemData();
    input.set("JSONPath", "/json/items");
    input.set("CollectObjects", "true");
    return new JsonAggregator(new CallContext(new ScriptSession("jsonstream", input, null)));
  }

  @Test
  void aggregatesUnderThePrefix() throws Exception {
    JsonAggregator stream = stream();
    // The depth limit shapes the expected record: grid keeps only its first two elements as JSON
    // text, while grid, tags and addr also appear whole.
    stream.maxDepth = 2;
    stream.parse(new StringReader("{\"meta\":{\"n\":2},\"items\":[{\"id\":1,\"tags\":[\"x\",\"y\",\"z\"],\"grid\":[[1,2],{\"k\":\"a \\\"b\\\"\"},[3]],"
        + "\"addr\":{\"city\":\"Oslo\",\"geo\":[5, 6]}},\n {\"id\":2,\"name\":null,\"tags\":[]}]}"));
    assertEquals("{id=1, tags[0]=x, tags[1]=y, tags=[\"x\",\"y\",\"z\"], grid[0]=[1,2], grid[1]={\"k\":\"a \\\"b\\\"\"}, grid=[[1,2],{\"k\":\"a \\\"b\\\"\"},[3]], "
        + "addr[0]=Oslo, addr/geo=[5,6], addr={\"city\":\"Oslo\",\"geo\":[5,6]}}", stream.getRecords().get(0).toString());
    assertEquals(2, stream.getRecords().size());
    // An empty array is kept as the text "[]".
    assertEquals("[]", stream.getRecords().get(1).get("tags"));
  }

  @Test
  void badJsonAndElementMapsAreRefused() throws Exception {
    assertTrue(assertThrows(DateException.class, () -> stream().parse(new StringReader("{\"items\":[1,}"))).getMessage().startsWith("Invalid JSON"));
    // A direct onObject call with a map is refused with its message.
    assertTrue(assertThrows(DateException.class, () -> stream().onObject(new Hashtable())).getMessage().startsWith("ElementMap is not available here."));
  }
}
