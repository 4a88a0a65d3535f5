package MelroTra;

import java.awt.AWTEvent;

/** An empty event posted to wake the pump's queue. */
class WakeupEvent extends AWTEvent {
	WakeupEvent() {
		super(new Object(), AWTEvent.RESERVED_ID_MAX + 1);
	}
}
