package MelroTra;

/** The AMQP close performative. */
class ClosePerformative extends FieldTypeBase {
	ClosePerformative() {
		setTag(tagOf(24L));
		setFlags(192);
	}
}
