package MelroTra;

// A field node of an EDI schema tree.
class FieldNode extends SchemaNode
{
}
