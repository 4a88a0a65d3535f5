/*
 * A concrete QueryNodeBase with no behavior of its own; both constructors defer to the base class.
 */
package MelroTra;

public class DefaultQueryNode extends QueryNodeBase {
    public DefaultQueryNode() {
    }

    public DefaultQueryNode(QueryNodeArgs args) {
        super(args);
    }
}
