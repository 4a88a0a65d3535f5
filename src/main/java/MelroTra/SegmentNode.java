package MelroTra;

// A segment node of an EDI schema tree.
class SegmentNode extends SchemaNode
{
}
