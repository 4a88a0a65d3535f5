package MelroTra;

/** The AMQP transfer performative. */
class TransferPerformative extends FieldTypeBase {
	TransferPerformative() {
		setTag(tagOf(20L));
		setFlags(192);
	}
}
