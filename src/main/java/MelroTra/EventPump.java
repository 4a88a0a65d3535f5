/*
 * Pumps AWT events for an AppSession, using the static eventQueue and dispatchThread shared by
 * every caller. The first call, while eventQueue is null, only picks a queue. In queueMode 1 that
 * is the system queue itself, and each later call dispatches at most one event to its source. In
 * any other mode a PumpEventQueue is pushed onto the system queue, and later calls drain it only
 * on the dispatch thread or once dispatchThread has been recorded.
 */
package MelroTra;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;

class EventPump {
	public static EventQueue eventQueue = null; 
	public static Thread dispatchThread = null; 
	public static int queueMode = AppSession.getEventQueueMode();

	private static final AWTEvent wakeupEvent = new WakeupEvent();

	// first call sets up the queue; later calls dispatch pending events
	public static void pumpEvents(AppSession context) {
		if (eventQueue == null) {


			EventQueue systemQueue = null;
			try {
				systemQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
			} catch (Throwable ignored) {
			}

			// With no system queue, pumping is switched off for the session and eventQueue stays
			// null.
			if (systemQueue == null) { 
				context.setEventPumpEnabled(false); 
				return;
			}

			if (queueMode == 1) 

			{
				eventQueue = systemQueue;
			}
			else { 
				if (EventQueue.isDispatchThread()) {
					dispatchThread = Thread.currentThread();
				}

				// If none of these conditions hold, eventQueue stays null, so the next call runs
				// this setup again instead of dispatching.
				if (context.isEventPumpForced() ||
						dispatchThread != null ||
						EventQueue.isDispatchThread()
				) 
				{
					eventQueue = new PumpEventQueue();
					systemQueue.push(eventQueue); 
				}
			}

			return;
		}

		if (queueMode == 1) { 
			// afterEventDispatch runs after each dispatched event, even when dispatch throws,
			// because it sits in the finally block.
			if (eventQueue.peekEvent() != null) {
				try {
					AWTEvent event = eventQueue.getNextEvent();
					Object src = event.getSource();

					if (src instanceof Component) {
						((Component) src).dispatchEvent(event);
					} else if (src instanceof java.awt.MenuComponent) {
						((java.awt.MenuComponent) src).dispatchEvent(event);
					}
				} catch (Throwable ignored) {
				} finally {
					context.afterEventDispatch();
				}
				return;
			}
		} else if (dispatchThread != null || EventQueue.isDispatchThread()) { 
			try {
				if (eventQueue.peekEvent() != null) {
					while (eventQueue.peekEvent() != null) {
						((PumpEventQueue) eventQueue).dispatchEvent(eventQueue.getNextEvent());
					}
				}
				else {
					// When the queue is empty, the single shared wakeupEvent is posted instead of
					// draining.
					eventQueue.postEvent(wakeupEvent);
				}
			}
			catch (Throwable ignored) {}
		}
	}
}
