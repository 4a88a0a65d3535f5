/*
 * Builds a whole subtree when the root is constructed: each element's name picks its type, each
 * attribute is copied as an XmlTextNode, and each child element is converted recursively. Text,
 * comments and other non-element children are dropped.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** An element of a script's XML: its type (XmlAttributeType for a set element, else XmlElementType), its attributes as XmlTextNodes, its children. */
public class XmlNode {
  public final Object type;
  public final List<Object> attributes = new ArrayList<>();
  private final List<XmlNode> children = new ArrayList<>();

  XmlNode(org.w3c.dom.Element element) {
    // getLocalName is null for elements from a namespace-unaware parse, so the tag name is used;
    // then a prefixed p:set keeps its prefix and does not match "set".
    String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
    this.type = "set".equals(name) ? new XmlAttributeType() : new XmlElementType();
    org.w3c.dom.NamedNodeMap map = element.getAttributes();
    for (int i = 0; i < map.getLength(); i++) {
      attributes.add(new XmlTextNode(map.item(i).getNodeName(), map.item(i).getNodeValue()));
    }
    for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof org.w3c.dom.Element) {
        children.add(new XmlNode((org.w3c.dom.Element) child));
      }
    }
  }

  public int childCount() {
    return children.size();
  }

  public XmlNode child(int index) {
    return children.get(index);
  }
}
