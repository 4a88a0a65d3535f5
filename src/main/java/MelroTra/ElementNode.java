package MelroTra;

// A element node of an EDI schema tree.
class ElementNode extends SchemaNode
{
}
