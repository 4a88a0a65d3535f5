package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** XmlStream: XML to flat records at the XPath given. */
class XmlStreamProcessorTest {
  private static XmlStreamProcessor stream() throws DateException {
    ItemData input = new ItemData();
    input.set("XPath", "/root/item");
    input.set("IncludeAttributes", "true");
    return new XmlStreamProcessor(new CallContext(new ScriptSession("xmlstream", input, null)));
  }

  @Test
  void recordsOfTheXPath() throws Exception {
    XmlStreamProcessor stream = stream();
    stream.parse(new StringReader("<?xml version=\"1.0\"?>\n<root><meta>m</meta>\n <item id=\"1\"><name>A &amp; B</name><tag>x</tag><tag>y</tag>"
        + "<addr><city>Oslo</city></addr></item>\n <item id=\"2\"><name>C</name></item>\n <item>t</item></root>"));
    stream.flush();
    assertEquals(List.of(Map.of("@id", "1", "name", "A & B", "tag", "x\r\ny", "addr/city", "Oslo"), Map.of("@id", "2", "name", "C"), Map.of("item", "t")),
        stream.getRecords());
  }

  @Test
  void badXmlAndElementMapsAreRefused() throws Exception {
    assertTrue(assertThrows(DateException.class, () -> stream().parse(new StringReader("<root><item></root>"))).getMessage().startsWith("Invalid XML"));
    assertTrue(assertThrows(DateException.class, () -> stream().rejectElementMap(new Hashtable())).getMessage().startsWith("ElementMap is not available here."));
  }
}
