package MelroTra;

// JsonValueType under the name SendgridBulkQuery uses.
public class NodeTypes extends JsonValueType {}
