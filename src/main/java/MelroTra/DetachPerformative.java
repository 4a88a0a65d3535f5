package MelroTra;

/** The AMQP detach performative. */
class DetachPerformative extends FieldTypeBase {
	DetachPerformative() {
		setTag(tagOf(22L));
		setFlags(192);
	}
}
