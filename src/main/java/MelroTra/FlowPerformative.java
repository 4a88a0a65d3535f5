package MelroTra;

/** The AMQP flow performative. */
class FlowPerformative extends FieldTypeBase {
	FlowPerformative() {
		setTag(tagOf(19L));
		setFlags(192);
	}
}
