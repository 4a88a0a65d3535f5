package MelroTra;

/** The AMQP SASL outcome frame body. */
class SaslOutcome extends FieldTypeBase {
	SaslOutcome() {
		setTag(tagOf(68L));
		setFlags(192);
	}
}
