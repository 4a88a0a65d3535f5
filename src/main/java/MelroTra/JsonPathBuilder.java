/*
 * Builds an in-memory tree of JsonNode roots from path and value pairs and renders it as JSON text
 * through toString. addPathTyped splits each path on the separator and walks or creates one node
 * per segment, starting from the root list. Bracketed indices hand control to addIndexedNode,
 * which turns nodes into arrays and pads skipped positions with null nodes. The field currentNode
 * is the cursor shared by addPathTyped and addIndexedNode during one path, and it is set back to
 * null when the path is done. With stringProcessing on, a default-typed value that starts with {
 * or [ is parsed by JsonReader, and addJsonElement feeds each leaf back through addPathTyped.
 */
package MelroTra;

import java.util.Vector;

// Builds a JSON document from separator delimited paths and their values.
public class JsonPathBuilder {
   
   /**
    * When true, a Row segment is rewritten into an array index before the path is walked, in both
    * addPathTyped and markExisting.
    */
   protected boolean rowWrapped = false;
   /**
    * Passed to each root's appendTo when rendering.
    */
   protected boolean pretty = true;
   /**
    * Enables expanding default-typed values that hold serialized JSON into separate paths.
    */
   protected boolean stringProcessing = false;
   /**
    * When true, the node a JSON value's path points to is cleared before expansion, and a leaf
    * that already has children is cleared and set to the new value.
    */
   protected boolean replaceExisting = false;
   
   /**
    * Root nodes in insertion order; a new root is added only when no root with that name exists,
    * so root names are distinct.
    */
   private Vector nodes;
   /**
    * Cursor into the tree while a single path is being added; null means the next segment is
    * looked up among the roots.
    */
   private JsonNode currentNode;
   /**
    * Reused by toString and emptied at the start of each call.
    */
   private StringBuilder buffer = new StringBuilder();
   /**
    * Quote character handed to the nodes before rendering.
    */
   private char quoteChar = '"';
   private String prefix = "";
   private char pathSeparator = '/';
   private boolean escapeSlashes = true; //only applies for pathSeperator = '/'
   
   protected StringBuilder output = new StringBuilder(1024);
   protected Vector<Integer> pathTypes = new Vector<Integer>();
   
   public void setPretty(boolean pretty) {
      this.pretty = pretty;
   }
   
   public void setRowWrapped(boolean rowWrapped) {
      this.rowWrapped = rowWrapped;
   }

   public JsonPathBuilder() {
      nodes = new Vector();
   }
   
   /**
    * Shorthand for addPathTyped with the default value type.
    */
   public void addPath(String path, String value) throws DateException {
      addPathTyped(path, value, JsonNode.VALUE_DEFAULT);
   }
   
   /**
    * Cleans up numeric text, expands serialized JSON when enabled, and then walks the path one
    * segment at a time, creating or reusing nodes below the cursor.
    */
   public void addPathTyped(String path, String value, int pathType) throws DateException {
      try {
         String valueWorkingCopy = null;
         if (!StringUtil.isEmpty(value)) {
            if (pathType == JsonNode.VALUE_NUMBER && value.contains(",")) {
               value = value.replace(",","");
            }
            else if (pathType == JsonNode.VALUE_LOCALIZED_NUMBER && value.contains(",")) { 
               // Example: "1,234.5" has its comma at index 1 and its dot at index 5, so it becomes
               // "1234.5". "1.234,5" takes the else branch and becomes "1234.5". "1,5" has no dot,
               // so indexOf gives -1, and it becomes "1.5".
               if (value.indexOf(",") < value.indexOf(".")) { //comma used as thousands separator
                  value = value.replace(",","");
               }
               else { //comma used as decimal separator
                  value = value.replace(".","").replace(",",".");
               }
            }
            // The working copy stays null for an empty value, so such a value is never treated as
            // serialized JSON.
            valueWorkingCopy = value.trim();
         }
         // Serialized JSON is recognised only by its first non-space character being { or [.
         boolean isMultipleJsonPathsInOneString = StringUtil.isEmpty(valueWorkingCopy) ? false : 
            valueWorkingCopy.charAt(0) == '{' || valueWorkingCopy.charAt(0) == '[';

         if (stringProcessing && pathType == JsonNode.VALUE_DEFAULT) {
            // a string value holding JSON is expanded into separate paths
   
            if (isMultipleJsonPathsInOneString) {
               if (replaceExisting) {
                  // Clearing the old children first keeps stale entries from merging with the
                  // newly expanded ones.
                  markExisting(path);
               }
               //serialized empty values are added as plain values below
               if (!valueWorkingCopy.equals("[]") && !valueWorkingCopy.equals("{}")) {
                  JsonReader elem = new JsonReader();
                  elem.setConfig("StringProcessingOptions=1");
                  elem.setInput(value);
                  elem.parse();
                  // The JSON is walked from its root "$", and each leaf becomes its own
                  // addPathTyped call under path. The return skips the plain-value handling below.
                  addJsonElement(elem, "$", path);
                  return;
               }
            }
         }
         
         String pathCopy = XPathUtil.normalize(path);
   
         // Example: "/a/Row[2]/b" becomes "/a[2]/b", and "/a/Row/b" becomes "/a[0]/b".
         if (rowWrapped) {
            //a Row part becomes an array index
            pathCopy = StringUtils.replace(StringUtils.replace(pathCopy, 
                  this.pathSeparator + "Row[",
                  "["),
                  this.pathSeparator + "Row",
                  "[0]");
         }
         
         // Empty segments, such as the one before a leading separator, are skipped in the loop.
         String [] lparts = StringUtil.splitPath(pathCopy, false, this.pathSeparator, true);
         for (int v = 0; v < lparts.length; v++) {
            String lpart = lparts[v];
            if (lpart.equals("")) {
               continue;
            }

            if (lpart.indexOf(this.pathSeparator) >= 0 && escapeSlashes && this.pathSeparator == '/') {
               //escape slashes that appear inside of the path
               lpart = StringUtils.replace(lpart, String.valueOf(this.pathSeparator), "\\" + this.pathSeparator);
            }
            
            // Only the last segment receives the value and the caller's value type.
            boolean lastPart = v == lparts.length-1;
            
            // The name is the segment text before the first '['; a segment "[2]" yields an empty
            // name.
            String name = stripPredicate(lpart);

            // A single -1 means the segment has no index predicate.
            int [] indices = new int[]{-1};

            //check if the name includes a predicate and prepare for processing
            if (lpart.indexOf('[') > 0) {
               // Only a '[' after at least one name character counts, so a segment that starts
               // with '[' keeps the -1 marker.
               indices = parsePredicate(lpart);
            }
            
            // An indexed segment is an array, an unindexed last segment is a value, and any other
            // segment is an object.
            int partType = JsonNode.NODE_OBJECT; //default is object
            if (indices[0] >= 0) {
               partType = JsonNode.NODE_ARRAY; //member array
            }
            else if (lastPart) {
               //leaf value
               partType = JsonNode.NODE_VALUE; 
            }
            
            //only the last part carries the value
            String elementValue = "";
            // Serialized JSON is stored as its trimmed text. Any other value keeps its untrimmed
            // form, including any separator cleanup done above, and may be null or empty.
            if (lastPart) {
               if (isMultipleJsonPathsInOneString) {
                  elementValue = valueWorkingCopy; //serialized json
               } 
               else {
                  elementValue = value; 
               }
            }
            
            // The cursor points to the parent built by the previous segment, so the name is looked
            // up among its children.
            if (currentNode != null) {
               boolean found = false;
               int found_i = -1;
               
               //look for our node, match  by name
               for (int i = 0; !found && i < currentNode.getChildren().size(); i++) {
                  if (currentNode.getChild(i).getName().equals(name)) {
                     found = true;
                     found_i = i;
                     break;
                  }
               }
               
               if (!found) {
                  // The new array is made the cursor so that addIndexedNode can descend into the
                  // requested element.
                  if (partType == JsonNode.NODE_ARRAY) {
                     JsonNode array = new JsonNode(JsonNode.NODE_ARRAY, name, "");
                     currentNode.addChild(array);
                     currentNode = array;
                     addIndexedNode(indices, lastPart, partType, elementValue, pathType);
                  }
                  else {
                     // if we have not previously added the node to the current element, let's do that now.
                     JsonNode newNode = new JsonNode(partType, name, lastPart? elementValue : "", lastPart? pathType : JsonNode.VALUE_DEFAULT);
                     // The new node becomes the cursor for the next segment.
                     currentNode.addChild(newNode);
                     currentNode = newNode;
                  }
               }
               else {
                  //update the existing node
                  if (indices[0] >= 0) {
                     // addIndexedNode needs the named node as its cursor before it descends into
                     // the index.
                     currentNode = currentNode.getChild(found_i);
                     //process the indexed type node
                     addIndexedNode(indices, lastPart, partType, elementValue, pathType);
                  }
                  else {
                     currentNode = currentNode.getChild(found_i);
                     if (lastPart) {
                        // An existing leaf is overwritten only while it has no children, unless
                        // replaceExisting is set. Otherwise a value path that ends on an object is
                        // ignored.
                        if (currentNode.getChildren().size() == 0) {
                           currentNode.setNodeType(partType);
                           currentNode.setValue(elementValue);
                        }
                        else if (replaceExisting) {
                           //replacing & overwriting
                           currentNode.clear();
                           currentNode.setNodeType(partType);
                           currentNode.setValue(elementValue);
                        }
                     }
                     //a value node that continues the path becomes an object
                     else if (currentNode.getNodeType() == JsonNode.NODE_VALUE) {
                        currentNode.setNodeType(JsonNode.NODE_OBJECT);
                     }
                  }
               }
            }
            else {
               // First segment: match or create a root instead of a child.
               boolean found = false;
               int found_i = -1;
               
               //look for a root node, match  by name
               for (int i = 0; !found && i < nodes.size(); i++) {
                  if (((JsonNode)nodes.get(i)).getName().equals(name)) {
                     found = true;
                     found_i = i;
                     break;
                  }
               }
               
               if (!found) {
                  // a root node with this name does not exist yet, so it is created.
                  currentNode = new JsonNode(partType, name, "");
                  // Roots are created as they are first seen, so the order of roots follows the
                  // order in which their names first appear.
                  nodes.add(currentNode);
               }
               else {
                  currentNode = (JsonNode)nodes.get(found_i);
               }
               
               if (indices[0] >= 0) {
                  // if we have a collection, we need to change the type, add children as appropriate.
                  currentNode.setNodeType(JsonNode.NODE_ARRAY);
                  // A root given an index is forced to be an array before addIndexedNode descends
                  // into it.
                  addIndexedNode(indices, lastPart, partType, elementValue, pathType);
               }
               else
               if (lastPart) {
                  // At root level a leaf that already has children is left as it is, even when
                  // replaceExisting is set.
                  if (currentNode.getChildren().size() == 0) {
                     currentNode.setNodeType(partType);
                     currentNode.setValue(elementValue);
                  }
               }
               else {
                  // A root that continues the path is always made an object.
                  currentNode.setNodeType(JsonNode.NODE_OBJECT);
               }
            }
         }
         
         // Resetting the cursor makes the next path start again at the roots.
         currentNode = null;
      }
      catch (DateException xe) {
         // Errors are rethrown with the text "Error adding XPath: " in front of the message.
         throw ErrorFactory.create(ErrorCode.DATA_SOURCE, xe, "Error adding XPath: " + xe.getMessage());
      }
   }

   /**
    * Same as addPathTyped, with the type passed straight through.
    */
   public void set(String path, String value, int type) throws DateException {
      addPathTyped(path, value, type);
   }
   
   //reset the node tree
   public void reset() throws DateException {
      // Each root is cleared before the list is dropped, so the old subtrees are emptied as well.
      for (int x = 0; x < nodes.size(); x++) {
         JsonNode node = (JsonNode)nodes.get(x);
         node.clear();
      }
      nodes.clear();
      currentNode = null;
      prefix = null;
      this.buffer.setLength(0);
   }

  //clears the children of the node that an existing path points to
   private void markExisting(String path) throws DateException {
      // Follows only nodes that already exist. It stops without changing anything at the first
      // missing name or at an index past the end, and it clears the node the whole path resolves
      // to.
      String pathCopy = XPathUtil.normalize(path);

      if (rowWrapped) {
         pathCopy = StringUtils.replace(StringUtils.replace(pathCopy, 
               this.pathSeparator + "Row[",
               "["),
               this.pathSeparator + "Row",
               "[0]");
      }
      
      String [] lparts = StringUtil.splitPath(pathCopy, false, this.pathSeparator, true);
      JsonNode foundNode = null;
      for (int v = 0; v < lparts.length; v++) {
         String lpart = lparts[v];
         if (lpart.equals("")) {
            continue;
         }

         if (lpart.indexOf(this.pathSeparator) >= 0 && escapeSlashes && this.pathSeparator == '/') {
            //escape slashes that appear inside of the path
            lpart = StringUtils.replace(lpart, String.valueOf(this.pathSeparator), "\\" + this.pathSeparator);
         }
         
         boolean lastPart = v == lparts.length-1;
         
         String name = stripPredicate(lpart);

         int [] indices = new int[]{-1};

         //check if the name includes a predicate and prepare for processing
         if (lpart.indexOf('[') > 0) {
            indices = parsePredicate(lpart);
         }
         
         // On the first segment only the root name is matched and any index is not followed, so a
         // one-segment path clears the whole root.
         if (null == foundNode) {
            boolean found = false;
            int found_i = -1;
            
            //look for a root node, match  by name
            for (int i = 0; !found && i < nodes.size(); i++) {
               if (((JsonNode)nodes.get(i)).getName().equals(name)) {
                  found = true;
                  found_i = i;
                  foundNode = (JsonNode)nodes.get(found_i);
                  break;
               }
            }
            
            if (!found) {
               break;
            }
         }
         else {
            boolean found = false;
            int found_i = -1;
            
            //look for our node among the children, match  by name
            for (int i = 0; !found && i < foundNode.getChildren().size(); i++) {
               if (foundNode.getChild(i).getName().equals(name)) {
                  found = true;
                  found_i = i;
                  break;
               }
            }
            
            if (!found) {
               break;
            }

            foundNode = foundNode.getChild(found_i);
            if (indices[0] >= 0) {
               for (int ix = 0; ix < indices.length; ix++) {
                  // An index beyond the existing elements ends the walk with nothing cleared.
                  if (indices[ix] >= foundNode.getChildren().size()) {
                     return;
                  }
                  foundNode = foundNode.getChild(indices[ix]);
               }
               
            }
         }
         
         if (lastPart) {
            // Only the children are removed; the node itself stays in its parent.
            foundNode.clear();
         }
      }
   }

   /**
    * jsonPath is the reader's position, such as "$.[0]", and basePath is the matching builder
    * path. Example: {"a":[1,2]} at "/r" recurses for key a with "$.a" and "/r/a", and then adds
    * "/r/a[0]" = "1" and "/r/a[1]" = "2", each typed as a number.
    */
   private void addJsonElement(JsonReader elem, String jsonPath, String basePath) throws DateException {
      elem.setXPath(jsonPath);
      int count = elem.getChildCount();
      
      //node type 1 is an array, 0 an object
      if (count == 0) {
         if (elem.getNodeType() == 1) {
            addPath(basePath, "[]");
         }
         else if (elem.getNodeType() == 0) {
            addPath(basePath, "{}");
         }
         return;
      }
      
      for (int x = 0; x < count; x++) {
         
         // At the start of each loop pass the reader points at the container, so this tests the
         // container's type and not the child's.
         if (elem.getNodeType() == 1) {
            String newPath = jsonPath + ".[" + x + "]";
            // After moving to the x-th child, getNodeType reports the child's type, and the child
            // decides between recursing and adding a leaf.
            elem.setXPath(newPath);
            if (elem.getNodeType() == 1 || elem.getNodeType() == 0) {
               addJsonElement(elem, newPath, basePath + "[" + x + "]");
            }
            else {
               String value = elem.getValue();
               addPathTyped(basePath + "[" + x + "]", value, toPathType(elem.getNodeType()));
            }
         }
         else if (elem.getNodeType() == 0) {
            elem.setXPath(jsonPath + ".[" + x + "]");
            String newPath = jsonPath + "." + elem.getName();
            // The key is passed through encodeName with the path separator before it is appended
            // as a path segment.
            String jsonName = XPathEncoder.encodeName(elem.getName(), pathSeparator, true);
            if (elem.getNodeType() == 1 || elem.getNodeType() == 0) {
               addJsonElement(elem, newPath, basePath + pathSeparator + jsonName);
            }
            else {
               String value = elem.getValue();
               addPathTyped(basePath + pathSeparator + jsonName, value, toPathType(elem.getNodeType()));
            }
         }
         // Moving back to the container keeps the next pass's type test and child index relative
         // to the container.
         elem.setXPath(jsonPath);
      }
   }

   //maps a JSON reader value type to a node value type
   private int toPathType(int elemType) {
      switch (elemType) { 
         case 2: return JsonNode.VALUE_STRING;
         case 3: return JsonNode.VALUE_NUMBER;
         case 4: return JsonNode.VALUE_BOOLEAN;
         case 5: return JsonNode.VALUE_NULL;
         // Containers and any other reader type fall back to the default value type.
         default:
            break;
      }
      return JsonNode.VALUE_DEFAULT;
   }
   
   /**
    * Appends null-valued nodes of the given type until the node has nchild children, and does
    * nothing when it already has that many. Example: with 1 child and nchild 3, two nodes are
    * added.
    */
   private void padChildren(JsonNode node, int nchild, int child_type) throws DateException {       
      for (int y = node.getChildren().size(); y < nchild; y++) {
         JsonNode emptyNode = new JsonNode(child_type, "", null, JsonNode.VALUE_NULL);
         node.addChild(emptyNode);
      }
   }

   /**
    * The cursor must be the named node when this is called. Each index descends one array level,
    * so "a[1][0]" first picks element 1 of a and then element 0 of that element, and the cursor
    * ends on the last element reached.
    */
   private void addIndexedNode(int [] indices, boolean lastPart, int partType, String value, int pathType) throws DateException {
      JsonNode nodeTocreate = null;
      
      // A node that is not yet an array is rebuilt as an array whose element 0 is built from its
      // former value or children.
      if (currentNode.getNodeType() != JsonNode.NODE_ARRAY) {
         //turn the current non-collection node into a collection holding its former content
         JsonNode nested;
         if (currentNode.getNodeType() == JsonNode.NODE_VALUE) {
            nested = new JsonNode(JsonNode.NODE_VALUE, "", currentNode.getValue(), currentNode.getValueType());
         }
         else {
            nested = new JsonNode(JsonNode.NODE_OBJECT, "", "", JsonNode.VALUE_DEFAULT, currentNode.getChildren(), false);
         }

         currentNode.setNodeType(JsonNode.NODE_ARRAY);
         currentNode.clear();
         currentNode.addChild(nested);
      }

      for (int i = 0; i < indices.length; i++) {
         //pad skipped indices with null nodes
         if (lastPart) {
            padChildren(currentNode, indices[i], i == indices.length-1 ? JsonNode.NODE_VALUE : partType);
         }
         else {
            padChildren(currentNode, indices[i], i == indices.length-1 ? JsonNode.NODE_OBJECT : partType);
         }
         
         // After padding, an index equal to the child count means appending a new element, and a
         // smaller index reuses an existing one.
         if (indices[i] == currentNode.getChildren().size()) {
            if (i == indices.length-1) {
               if (lastPart) {
                  // A null value is stored only when the type is VALUE_NULL. Otherwise nothing is
                  // appended, and the cursor stays on the array.
                  if (null != value || pathType == JsonNode.VALUE_NULL) {
                     nodeTocreate = new JsonNode(JsonNode.NODE_VALUE, "", value, pathType);
                  }
               }
               else {
                  //new object before the remaining sub-path is created
                  nodeTocreate = new JsonNode(JsonNode.NODE_OBJECT, "", "");
               }
            }
            else {
               // An index that is not the last creates an intermediate element of the segment's
               // type.
               nodeTocreate = new JsonNode(partType, "", "");
            }
            
            if (nodeTocreate != null) {
               currentNode.addChild(nodeTocreate);
               currentNode = nodeTocreate;
            }
         }
         else {
            //found so use previously created node
            currentNode = currentNode.getChild(indices[i]);
            if (i == indices.length - 1) { //last index
               if (lastPart) {
                  // An existing element keeps its children and is only overwritten while it has
                  // none.
                  if (currentNode.getChildren().size() == 0) {
                     currentNode.setNodeType(JsonNode.NODE_VALUE);
                     currentNode.setValue(value);
                     currentNode.setValueType(pathType);
                  }
               }
               else {
                  //the path continues below this element, so it is an object
                  currentNode.setNodeType(JsonNode.NODE_OBJECT);
               }
            }
            else {
               // An element that is followed by another index must itself hold an array.
               currentNode.setNodeType(JsonNode.NODE_ARRAY);
            }
         }
      }
   }

   /**
    * Each piece ending in ']' is parsed from just after its '[', so "a[2][5]" yields the indices 2
    * and 5. Any failure while parsing a piece is reported as an illegal path, since only numeric
    * indices are accepted.
    */
   private int[] parsePredicate(String lpart) throws DateException {
      int[] indices;
      
      //check if the name includes a predicate.
      if (lpart.indexOf(']') > 0) {
         String [] parts = StringUtils.split(lpart, true, ']');
         indices = new int[parts.length];
         for (int i = 0; i < parts.length; i++) {
            try {
               int j = parts[i].indexOf('[');
               indices[i] = StringUtil.parseInt(parts[i].substring(j + 1));
            }
            catch (Exception e) {
               throw ErrorFactory.create(ErrorCode.DATA_SOURCE, "Illegal XPath, predicate only supports indicies. XPath=" + lpart);
            }
         }
      }
      else {
         // A '[' without a closing ']' is treated as having no index.
         indices = new int[]{-1};
      }
      
      return indices;
   }

   private String stripPredicate(String lpart) {
      int i = lpart.indexOf('[');
      String name = lpart;
      if (i >= 0) {
         name = lpart.substring(0, i);
      }
   
      return name;
   }

   @Override
   public String toString() {
      // The buffer is emptied first, so repeated calls do not pile up output.
      buffer.setLength(0);
      
      // A non-default quote character is pushed down to every descendant, while the default one is
      // set only on the roots.
      if (quoteChar != '"') {
         for (int i = 0; i < nodes.size(); i++) {
            JsonNode node = (JsonNode)nodes.get(i);
            applyQuoteChar(node);
            node.appendTo("", buffer, pretty);
         }
      }
      else {
         for (int i = 0; i < nodes.size(); i++) {
            JsonNode node = (JsonNode)nodes.get(i);
            node.setQuoteChar(quoteChar);
            node.appendTo("", buffer, pretty);
         }
      }
      
      String value = buffer.toString();
      // Output that is exactly an empty array or an empty object is returned as an empty string.
      if ("[]".equals(value) || "{}".equals(value)) {
         value = "";
      }
   
      return value;
   }
   
   private void applyQuoteChar(JsonNode node) {
      node.setQuoteChar(quoteChar);
      Vector nodes = node.getChildren();
      for (int i = 0; i < nodes.size(); i++) {
         JsonNode child = (JsonNode)nodes.get(i);
         applyQuoteChar(child);
      }
   }
}
