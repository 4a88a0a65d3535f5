/*
 * Builds a tree of RecordNode objects from parser callbacks. openElement starts a child node when
 * the path depth equals the record path length and otherwise records elements in the current node,
 * while closeElement stores text and climbs back to the parent. flushNodes writes buffered
 * children through recordWriter once the root holds flushThreshold of them, or whenever flush
 * forces it. flushNode passes each entry to processEntry, which uses per-path type codes to write
 * values, expand children or gather repeats. An exception in a callback is kept in error, and
 * later callbacks then return at once.
 */
package MelroTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Streams XML into flat records: nodes are buffered and their values, attributes
 * and repeated elements are written to the record writer when flushed.
 */
public class XmlStreamProcessor extends XmlStreamBase {

    /**
     * Zero disables indexed repeat keys, a negative value allows any number of them, and a
     * positive value caps them.
     */
    protected int maxRepeats = 0;
    /**
     * Indexed expansion happens only while depth is below this; depth starts at 0, so the default
     * indexes top-level repeats only.
     */
    private int maxDepth = 1;
    protected boolean expandNested = true;
    /**
     * Number of children the root node must hold before finishStream writes them out.
     */
    protected int flushThreshold = 100;
    protected boolean trackPaths = false;
    protected PathBuffer pathBuffer = new PathBuffer();
    private boolean appendNewlines = true;
    protected RecordNode currentNode = new RecordNode(true);
    private Hashtable<String, String> skippedPaths = new Hashtable<String, String>();
    private boolean ignoreEmpty = false;
    /**
     * Maps each path seen to a path rebuilt from local names; filled only when trackPaths is on.
     */
    private Hashtable<String, String> pathMap = new Hashtable<String, String>();
    /**
     * Counts records that actually held data since the last flushNodes pass.
     */
    protected int flushCount = 0;
    

    public XmlStreamProcessor(ExecutionContext key) throws DateException {
	super(key);
	recordWriter.setEnabled(true);
    }

    @Override
    public void flush() throws DateException {
		// In nested mode the current node may still be inside a record, so it steps up to the
		// parent and the whole tree gets flushed.
		if(nestedMode && recordWriter.hasRecordPath() && currentNode.getParent() != null) {
		    currentNode = currentNode.getParent();
		}
	
		flushNodes(true);
		currentNode.finish();
		super.flush();
    }

    @Override
    protected void beginStream() throws DateException {
    }

    @Override
    public void rejectElementMap(Hashtable list) throws DateException{
		throw ErrorFactory.create(ErrorCode.DATA_SOURCE, "ElementMap is not available here.  Please use XmlStream, XmlStreamIndexed or XmlStreamAggregates");
    }

    @Override
    protected void handleDirective(String directive) throws DateException {
    }

    @Override
    public void openElement(String prefix, String localname, String rawName,
						    boolean isEmpty) {
	if (error != null) return;
		// In nested mode without a record path, a "/" child is opened at the document root so the
		// whole document becomes one record.
		if(nestedMode && !recordWriter.hasRecordPath() && currentPath.depth() == 0) {
		    currentNode = currentNode.addChild("/", "");
		}
		
		String originalPath = null;
		String parentPath = null;
	
		// The paths are captured before super.openElement changes currentPath.
		if(trackPaths) {
		    originalPath = currentPath.toString();
	
		    if(pathMap.containsKey(originalPath)) {
			parentPath = pathMap.get(originalPath);
		    } else {
			parentPath = originalPath;
		    }
		}
	
		super.openElement(prefix, localname, rawName, isEmpty);
	
		if(trackPaths) {
		    // The key is the old path plus currentName and the value is the mapped parent plus
		    // localname, so deeper elements resolve through earlier entries.
		    pathMap.put(originalPath + "/" + currentName, parentPath + "/" + localname);
		}
	
		if(!recordWriter.hasRecordPath()) {
		    return;
		}
	
		try {
	
		    // Reaching record depth opens a new record node; any deeper element is added to the
		    // current record unless it is empty and emptyElements is off.
		    if(currentPath.depth() == recordWriter.getRecordPath().length()) { //we have the start of a new record
			currentNode = currentNode.addChild(currentPath.toString(), currentName);
		    } else if(!isEmpty || StringUtils.isTrue(emptyElements)) {
				currentNode.startElement(currentPath.toString(), currentName);
		    }
	
		    // Attributes go to whatever node is current, which is the new record node when one was
		    // just opened.
		    if(includeAttributes) {
			int attrCount = attributes.size();
	
			for(int i = 0; i < attrCount; ++i) {
			    currentNode.addAttribute(attributes.getName(i), attributes.getValue(i));
			}
		    }
		} catch (Exception ex) {
		    error = ex;
		}
    }

    @Override
    public void closeElement(String prefix, String localname, String rawName,
			     boolean parsedEmpty) {
	if (error != null) return;
		try {
	
		    if(recordWriter.hasRecordPath()) {
				// At record depth, the record element's own text is stored under its name without
				// the prefix, so "ns:item" becomes "item".
				if(text.length() > 0 && currentPath.depth() == recordWriter.getRecordPath().length()) {
				    currentNode.startElement(currentPath.toString(),
						  localname.indexOf(':') > 0 ? localname.substring(localname.indexOf(':') + 1) : localname);
				}
		
				if(!parsedEmpty || StringUtils.isTrue(emptyElements)) {
				    // With ignoreEmpty set, empty text is passed as null rather than as an empty
				    // string.
				    currentNode.endElement(currentPath.toString(), (ignoreEmpty && textIsEmpty ? null : text.toString()));
				}
		
				// Closing the record element returns to the parent so that the next sibling starts
				// a new record.
				if(currentPath.depth() == recordWriter.getRecordPath().length()) {
				    currentNode = currentNode.getParent();
				}
		    }
	
		    super.closeElement(prefix, localname, rawName, parsedEmpty);
	
		} catch (Exception ex) {
		    error = ex;
		}
    }

    @Override
    protected void emitElement(String aLocalName, String aName,
							   String aNamespace, boolean hasSelfClose) throws DateException {
    }

    @Override
    protected void finishStream() throws DateException {
		// Flushes only if the threshold is met; flush later forces out the rest.
		flushNodes(false);
    }

    protected void flushNodes(boolean flushAll) throws DateException {
		// With the default threshold of 100, a root node holding 99 children waits and one holding
		// 100 is written.
		if(flushAll || (currentNode.getParent() == null
				&& currentNode.hasChildren()
				&& currentNode.getChildren().size() >= flushThreshold
				)) {
		    flushCount = 0;
		    Vector values;
	
		    if(currentNode.hasChildren()) {
			values = currentNode.getChildren();
	
			for(int i = 0; i < values.size(); ++i) {
			    flushNode((RecordNode)values.get(i));
			}
		    }
	
		    // Children are cleared after writing so the next pass does not emit them again.
		    currentNode.clearChildren();
	
		}
    }

    protected void flushNode(RecordNode node) throws DateException {
	
		// Entries, joined repeat text and child nodes are all written between startRecord and
		// endRecord, so children nest in the parent's record.
		recordWriter.startRecord(node.getPath());
	
		Hashtable collectionPaths = node.getTypes();
		Hashtable pathTracker = new Hashtable();
		// Joined text for repeated paths is collected here per node and written after all entries
		// have been processed.
		Hashtable pathCache = new Hashtable();
	
		writeMetadata(node.getPath(), node.getElement());
	
		for(int i = 0; i < node.getEntryCount(); ++i) {
		    processRecord(node.getEntry(i), collectionPaths, pathTracker, pathCache, 0);
		}
	
		if(pathCache.size() > 0) {
		    Enumeration paths = pathCache.keys();
	
		    String key;
		    while(paths.hasMoreElements()) {
			key = (String)paths.nextElement();
			writeValue(key, (pathCache.get(key)).toString());
		    }
		}
	
		if(node.hasChildren()) {
		    Vector v = node.getChildren();
	
		    for(int i = 0; i < v.size(); ++i) {
			flushNode((RecordNode)v.get(i));
		    }
		}
	
		if(recordWriter.hasData()) {
		    ++flushCount;
		}
	
		recordWriter.endRecord();
	
		// Called once for each record node, including nested ones.
		super.finishStream();
    }

    private void processRecord(RecordEntry obj, Hashtable<String, Integer> collectionPaths, Hashtable<String, Integer> pathTracker, Hashtable<String, StringBuilder> pathCache, int depth) throws DateException {
		processEntry(obj.getPath(), obj, collectionPaths, pathTracker, pathCache, depth);
    }

    protected void processEntry(String keyPath, RecordEntry obj, Hashtable<String, Integer> collectionPaths, Hashtable<String, Integer> pathTracker, Hashtable<String, StringBuilder> pathCache,
				int depth) throws DateException {
	
		// Codes 0, 1 and 2 choose the branches below; any other value, including -1 for a path
		// with no type, writes nothing.
		int gt = collectionPaths.containsKey(obj.getPath()) ? collectionPaths.get(obj.getPath()) : -1;
	
		if(gt == 0) {
	
		    // When the key is as long as the record path, the value is written as an attribute of
		    // the record container.
		    if(recordWriter.hasRecordPath() && recordWriter.getRecordPath().length() == keyPath.length()) {
			writeAttribute(keyPath, obj.getName(), obj.getText());
		    } else {
			writeValue(keyPath, obj.getText());
		    }
		    writeMetadata(keyPath, obj);
		} else if(gt == 1) { // Complex
	
		    if(expandNested) {
			writeMetadata(keyPath, obj);
	
			if(obj.hasChildren()) {
			    for(RecordEntry t : obj.getChildren()) {
				processEntry(keyPath + "/" + t.getName(), t, collectionPaths, pathTracker, pathCache, depth);
			    }
			}
		    } else {
			skippedPaths.put(keyPath, "");
			writeValue(keyPath, obj.getText());
		    }
		} else if(gt == 2) {
	
		    // Every occurrence is appended to one joined value per path, separated by CRLF when
		    // appendNewlines is on.
		    skippedPaths.put(keyPath, "");
	
		    if(!pathCache.containsKey(keyPath)) {
			pathCache.put(keyPath, new StringBuilder());
		    }
	
		    StringBuilder sb = pathCache.get(keyPath);
	
		    if(appendNewlines && sb.length() > 0) {
			sb.append("\r\n");
		    }
		    sb.append(obj.getText());
	
		    // Each occurrence also gets an indexed key: with maxRepeats 2, three repeats of /r/tag
		    // give /r/tag[0] and /r/tag[1], and the third appears only in the joined text.
		    if(isRepeating() && depth < maxDepth) {
			int uniqueKey = 0;
	
			if(!pathTracker.containsKey(keyPath)) {
			    pathTracker.put(keyPath, uniqueKey);
			} else {
			    uniqueKey = pathTracker.get(keyPath) + 1;
			    pathTracker.put(keyPath, uniqueKey);
			}
	
			if(maxRepeats < 0 || uniqueKey < maxRepeats) {
	
			    String key = keyPath + "[" + uniqueKey + "]";
	
			    // A leaf writes only its first value under the indexed key.
			    if(!obj.hasChildren()) {
				writeValue(key, (String)obj.getValues().get(0));
				writeMetadata(key, obj);
			    } else {
	
				if(!expandNested) {
				    skippedPaths.put(key, "");
				    writeValue(key, obj.getText());
				} else {
	
				    writeMetadata(key, obj);
	
				    for(RecordEntry t : obj.getChildren()) {
					// Depth grows only on indexed expansion, so maxDepth limits how far nested
					// repeats get their own keys.
					processEntry(key + "/" + t.getName(), t, collectionPaths, pathTracker, pathCache,
						     depth + 1);
				    }
				}
			    }
			}
	
		    }
		}
    }

    protected void writeValue(String aKeyName, String aContent) throws DateException {
	recordWriter.writeValue(aKeyName, aContent);
    }

    protected void writeAttribute(String containerPath, String key, String value) throws DateException {
	recordWriter.writeAttribute(containerPath, key, value);
    }

    protected void writeMetadata(String path, RecordEntry rec) throws DateException {
		if(!includeAttributes || !rec.hasAttributes()) {
		    return;
		}
	
		int collectionCount = rec.getAttributeNames().size();
	
		for(int i = 0; i < collectionCount; ++i) {
		    // Each attribute becomes its own value keyed path@name, for example /r/item@id.
		    writeValue(path + '@' + (String)rec.getAttributeNames().get(i), (String)rec.getAttributeValues().get(i));
		}
    }

    private boolean isRepeating() {
        return maxRepeats != 0;
    }
}
