package MelroTra;

/** The event-pump settings of an application session. */
class AppSession {
	private static int eventQueueMode = Integer.getInteger("MelroTra.eventQueueMode", 0);
	private boolean eventPumpEnabled = true;
	private boolean eventPumpForced;

	// 1: dispatch from the system queue; otherwise a pump queue pushed over it
	static int getEventQueueMode() {
		return eventQueueMode;
	}

	void setEventPumpEnabled(boolean value) {
		eventPumpEnabled = value;
	}

	boolean isEventPumpForced() {
		return eventPumpForced;
	}

	// hook run after each event the pump dispatches
	void afterEventDispatch() {
	}
}
