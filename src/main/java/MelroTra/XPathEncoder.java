package MelroTra;

// Encodes a JSON name as one part of a JsonPathBuilder path.
final class XPathEncoder {
   private XPathEncoder() {
   }

   //with escape, a separator inside the name is escaped with a backslash so that the path keeps it in one part
   static String encodeName(String name, char separator, boolean escape) {
      return escape ? name.replace(String.valueOf(separator), "\\" + separator) : name;
   }
}
