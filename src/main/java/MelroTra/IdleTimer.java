/*
 * Runs a daemon timer thread that periodically asks the shared HttpConnectionPool to close idle
 * connections.
 */
package MelroTra;

import java.util.Timer;
import java.util.TimerTask;

class IdleTimer extends Timer {
    private IdleTask task;

    public IdleTimer() {
        super("HttpIdleTimer", true);
        this.task = new IdleTask();
    }

    public void scheduleTask(long delay, long period) {
        // The same task instance is reused, so a second scheduleTask call makes Timer throw
        // IllegalStateException.
        schedule(task, delay, period);
    }

    class IdleTask extends TimerTask {
        @Override
        public void run() {
            // idle task
            HttpConnectionPool.getInstance().closeIdle();
        }
    }
}
