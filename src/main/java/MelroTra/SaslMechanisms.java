package MelroTra;

/** The AMQP SASL mechanisms frame body. */
class SaslMechanisms extends FieldTypeBase {
	SaslMechanisms() {
		setTag(tagOf(64L));
		setFlags(192);
	}
}
