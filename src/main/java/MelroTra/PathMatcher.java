/*
 * Adapts ColumnPathResolver to paths read with a PathCursor: parsePath parses the value and stores
 * the cursor, and the other overrides answer matches, depth, parts and token values from it.
 * resetPath(true) drops the cursor, after which resolveValue gives null and isPathAtLevel false.
 */
package MelroTra;

import java.util.Hashtable;

class PathMatcher extends ColumnPathResolver {
	private PathCursor path;
	private boolean isLeaf;

	public PathMatcher(CommandResult result,int column,ResolverOptions options) throws Exception {
		super(result,column,options);
	}
	
	private String stripQuotes(String value) {
		if (value == null || value.length() == 0) { return value; }
		// Drops the first and last characters, so a one-character value becomes empty.
		return value.substring(1,value.length() - 1);
	}
	
	@Override
	protected String normalizePath(String value) {
		if (CommonUtil.isNullOrEmpty(value)) {
			// A null or empty path means the root, "$".
			value = "$";
		}
		return value;
	}
	
	@Override
	protected void resetPath(boolean reset)
		throws Exception {
		
		if (reset) {
			path = null;
		}
	}
	
	@Override
	protected boolean isPathAtLevel(String name,int level) {
		if (path == null) { return false; }
		String parent = buildParentPath(name,level - 1,isLeaf);
		return path.matches(parent);
	}
	
	@Override
	protected String resolveValue(String value) {
		return (path == null ? null : super.resolveValue(value));
	}
	
	@Override
	protected String readValue(String name) throws Exception {
		// A non-matching name is still read only when the cursor is at depth zero and the name is
		// "##value".
		if (!path.matches(name)) {
			if (path.getDepth() > 0) { return null; }
			if (!CommonUtil.sameText("##value",name)) {
				return null;
			}
		}
	   	String value = null;
		// Only types 2, 3 and 4 yield text; any other type returns null.
		switch (path.getTokenType()) {
			// quoted value
			case 2: {
				value = stripQuotes(path.getTokenValue());
				break;
			}
			case 3:
			case 4: {
				value = path.getTokenValue();
				break;
			}
		}
		return value;
	}
	
	@Override
	protected int getPathDepth() {
		return path.getDepth();
	}
	
	@Override
	protected String getPathPart(int index) {
		return path.getPart(index);
	}

	@Override
	protected boolean[] parsePath(String type, String value) {
		path = new PathCursor();
		path.setLenient(true);
		path.setSource(type);
		path.reset();
		path.parse(value);
		// Returns whether the first token is type 1 and whether the cursor sits at depth zero.
		isLeaf = (path.getTokenType() == 1);
		return new boolean[] {isLeaf,(path.getDepth() == 0)};
	}

	@Override
	protected void addColumn(String name,Hashtable<String,int[]> columnHash) {
		if (!columnHash.containsKey(name)) {
			columnHash.put(name,new int[] {1,1});
		}
	}
}
