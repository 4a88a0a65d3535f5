package MelroTra;

/** The type of an XmlNode that is a plain element. */
public class XmlElementType {
}
