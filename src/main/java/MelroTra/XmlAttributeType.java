package MelroTra;

/** The type of an XmlNode that sets an attribute (a set element with attr and value). */
public class XmlAttributeType {
}
