package MelroTra;

/** The AMQP error composite (condition, description, info) carried by an end performative. */
public class ConfigRecord extends FieldTypeBase {
    static ConfigRecord wrapOrNull(FieldValue value) {
        if (value == null || value.code != 0)
            return null;
        ConfigRecord record = new ConfigRecord();
        record.setFrom(value);
        return record;
    }
}
