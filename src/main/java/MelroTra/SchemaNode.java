package MelroTra;

import java.util.ArrayList;
import java.util.List;

//----------------------------------------------------------------------------
// A node in a schema tree.  It can be a segment or a loop.
//----------------------------------------------------------------------------
class SchemaNode extends AbstractLinkState
{
	// Instance vars
	private List<SchemaNode> children = new ArrayList<SchemaNode>();
	private SchemaNode parent;
	private String name = "";
	private int minOccurs;
	private int maxOccurs;
	private int type;
	private boolean found;
	private int index;	// if one of a list, else -1
	private String data = "";

	// Constructor
	public SchemaNode()
	{
		type = 1;
		parent = null;
		minOccurs = 1;
		maxOccurs = 1;
		found = false;
		index = -1;
	}

	// Resets to empty and sets type as specified.
	public void reset(int aType)
	{
		children.clear();
		name = "";
		data = "";

		parent = null;
		minOccurs = 1;
		maxOccurs = 1;
		found = false;
		index = -1;

		type = aType;
	}

	// Returns the node type; 2 marks a loop.
	public int getType() { return type; }	

	// Returns the tag for this node; empty for nodes with no tag.
	public String getTag() { return ""; }

	// Returns the segment/loop name, if this tree has been configured.
	public String getName() { return name; }

	// Sets the name of this node
	public void setName(String n) { name = n; }

	// The minimum number of occurrences allowed/required for this
	//  position in the tree.
	public int getMinOccurs() 
	{ 
		return minOccurs; 
	}

	// The maximum number of occurrences allowed for this
	//  position in the tree.
	public int getMaxOccurs() 
	{ 
		return maxOccurs; 
	}

	// Returns whether this node may be absent.
	public boolean isOptional()
	{
		return ( getMinOccurs() <= 0 );
	}

	// Returns whether this node has been found.
	public boolean isFound() { return found; }

	// Returns the index in the parent's list of this child, or
	//  -1 if the node isn't a member of a list.
	public int getIndex()
	{
		return index;
	}

	// Returns the data for this node
	public String getData()
	{
		return data;
	}

	// Returns the parent node, or null if there is none.
	public SchemaNode getParent()
	{
		return parent;
	}

	// Assign the parent
	protected void setParent(SchemaNode p)
	{
		parent = p;
	}

	// Returns the number of children for this node
	public int getChildCount()
	{
		return children.size();
	}

	// Returns the child at index i
	public SchemaNode getChild(int i)
	{
		return children.get(i);
	}

	// Casts the child at index i to an element node
	public ElementNode childAsElement(int i)
	{
		return (ElementNode)getChild(i);
	}

	// Casts the child at index i to a field node
	public FieldNode childAsField(int i)
	{
		return (FieldNode)getChild(i);
	}

	// Casts the child at index i to a segment node
	public SegmentNode childAsSegment(int i)
	{
		return (SegmentNode)getChild(i);
	}

	// Returns whether the child at index i is a loop
	public boolean isLoopAt(int i)
	{
		SchemaNode child = getChild(i);
		return ( child != null && child.getType() == 2 );
	}

	// Returns whether the child at index i is a segment
	public boolean isSegmentAt(int i)
	{
		SchemaNode child = getChild(i);
		return ( child != null && child.getType() == 3 );
	}

	//----------------------------------------------------------------------------
	// Called to report an error on a missing segment or loop.
	// h - handler to callback with an error notification; may be null
	// segId - the segment being processed, if any
	//----------------------------------------------------------------------------
	public void reportMissing(SchemaErrorHandler h, int line, String segId, int l, int c)
	{
		if ( h == null )
			return;

		String typeStr = getType() == 2 ? "loop" : "segment";
		String msg = "The " + typeStr + " " + getName() + " with tag " + getTag() + " is required, but was not found.";
		if ( !TextUtils.isEmpty( segId ) )
			msg += "(Error processing segment: " + segId + ")";

		if ( getType() == 1 )
			h.reportError( 30, msg, line, segId, "000", "3", "", 0, l, c );
		else
			h.reportError( 31, msg, line, segId, "000", "I7", "", 0, l, c );
	}

	//----------------------------------------------------------------------------
	// Called to report an error on a loop or segment that occurs more often than
	// maxOccurs or less often than minOccurs. The callback is notified.
	//----------------------------------------------------------------------------
	public void checkOccurrences(SchemaErrorHandler h, int rep, int line, String segId, int l, int c)
	{
		if ( h == null )
			return;

		String msg = getType() == 2 ? "Loop" : "Segment";
		msg += " " + getName();
		if (getMaxOccurs() > 0 && rep == getMaxOccurs() + 1)
		{
			msg += " has more occurrences that allowed by schema (" + getMaxOccurs() + ")";
			h.reportError( 32, msg, line, segId, 
					"000", getType() == 2 ? "4" : "5", "", 0, l, c ); 
		}
		else if ( rep < getMinOccurs() )
		{
			msg += " has fewer occurrences that allowed by schema (" + getMinOccurs() + ")";
			h.reportError( 33, msg, line, segId, 
					"000", getType() == 2 ? "I7" : "I8", "", 0, l, c ); 
		}
	}

	public String toString()
	{
		return getTag() + "[" + getMinOccurs() + "," + getMaxOccurs() + "]";
	}
}
