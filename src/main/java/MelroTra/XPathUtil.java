package MelroTra;

// Path helpers of JsonPathBuilder.
final class XPathUtil {
   private XPathUtil() {
   }

   //a trimmed path from the root: "json/a" and " /json/a" both become "/json/a"
   static String normalize(String path) {
      String p = path.trim();
      return p.startsWith("/") ? p : "/" + p;
   }
}
