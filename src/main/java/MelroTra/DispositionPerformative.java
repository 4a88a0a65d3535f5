package MelroTra;

/** The AMQP disposition performative. */
class DispositionPerformative extends FieldTypeBase {
	DispositionPerformative() {
		setTag(tagOf(21L));
		setFlags(192);
	}
}
