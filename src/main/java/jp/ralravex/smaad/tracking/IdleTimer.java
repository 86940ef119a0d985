/*
 * Runs a task once per start after delay of running time, and keeps its progress across pause and
 * resume. start posts an IdleTimerRunnable tagged with a fresh token, which is also stored in
 * pausedFlag. pause sets pausedFlag to 1, so the pending runnable sees a mismatch and does
 * nothing, and it adds the running time to elapsedMillis. resume clears the flag and starts again
 * for the time that is left.
 */
package jp.ralravex.smaad.tracking;

import android.os.Handler;

import jp.ralravex.smaad.util.NumberUtil;

public class IdleTimer {

    private Handler handler;
    public int delay = 0;
    Runnable task;
    long pausedFlag = 0;
    private boolean running = false;
    private long resumeTime = 0;
    long elapsedMillis = 0;

    public IdleTimer(Runnable task) {
        this.handler = new Handler();
        this.task = task;
    }

    /**
     * A value of zero or less stays 0, which makes start return without posting. Any other value
     * goes to NumberUtil.clamp with bounds 30 and 120.
     */
    public static int clampDelay(int delay) {
        if (delay <= 0) return 0;

        return NumberUtil.clamp(delay, 30, 120);
    }

    public void start() {
        synchronized(this) {
            if (delay <= 0) return;
            if (isPaused()) return;

            running = true;
            resumeTime = System.currentTimeMillis();

            // 開始時刻を予約の識別に使い、古い予約を実行させない
            long now = pausedFlag = System.currentTimeMillis();
            long minus = 0;

            if (elapsedMillis > 0) minus = elapsedMillis;

            // Example: delay 60 with 20 already elapsed posts after 40. With 70 elapsed the result
            // is -10, which is raised to 1 so the task fires at once.
            long ms = delay - minus;
            if (ms < 0) ms = 1;

            handler.postDelayed(new IdleTimerRunnable(this, now), ms);
        }
    }

    public void pause() {
        if (!running) return;

        synchronized(this) {
            pausedFlag = 1;

            if (resumeTime > 0) {
                elapsedMillis += (System.currentTimeMillis() - resumeTime);
                resumeTime = 0;
            }
        }
    }

    public void resume() {
        if (!running) return;

        if (isPaused()) {
            pausedFlag = 0;
            start();
        }
    }

    public boolean isPaused() {
        return (pausedFlag == 1);
    }
}
