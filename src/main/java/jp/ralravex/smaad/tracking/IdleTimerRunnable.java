/*
 * Runs the timer's task only if its token still matches pausedFlag. It then resets elapsedMillis,
 * so the next start waits a full delay.
 */
package jp.ralravex.smaad.tracking;

class IdleTimerRunnable implements Runnable {

    final IdleTimer owner;
    final long token;

    IdleTimerRunnable(IdleTimer timer, long token) {
        this.owner = timer;
        this.token = token;
    }

    public void run() {
        if (token != owner.pausedFlag) return;

        owner.elapsedMillis = 0;

        if (owner.task != null) owner.task.run();
    }
}
