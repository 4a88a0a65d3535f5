/*
 * Value object holding a namespace, qualifier and label. All three are empty strings by default,
 * and clone delegates to the superclass copy.
 */
package MelroTra;

public class QualifiedName extends BaseObject {
    private String namespace;
    private String qualifier;
    private String label;

    public QualifiedName() {
        this.namespace = "";
        this.qualifier = "";
        this.label = "";
    }

    /**
     * Arguments come in qualifier, label, namespace order, which differs from the order the fields
     * are declared in.
     */
    public QualifiedName(String qualifier, String label, String namespace) {
        this.qualifier = qualifier;
        this.label = label;
        this.namespace = namespace;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
