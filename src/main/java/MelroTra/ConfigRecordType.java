/*
 * Field type built with tag 23 and flags 192; getRecord wraps its first field.
 */
package MelroTra;

class ConfigRecordType extends FieldTypeBase {
    public ConfigRecordType () {
        super();
        setTag(tagOf(23L));
        setFlags(192);
    }

    public ConfigRecord getRecord() {
        return ConfigRecord.wrapOrNull(getField(0));
    }
}
