package MelroTra;

/** The AMQP SASL init frame body. */
class SaslInit extends FieldTypeBase {
	SaslInit() {
		setTag(tagOf(65L));
		setFlags(192);
	}
}
