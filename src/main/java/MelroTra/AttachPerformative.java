package MelroTra;

/** The AMQP attach performative. */
class AttachPerformative extends FieldTypeBase {
	AttachPerformative() {
		setTag(tagOf(18L));
		setFlags(192);
	}
}
