package jp.ralravex.smaad.tracking;

/**
 * Runs on the Handler thread. It delivers the advertising ID read by AdIdTask.
 */
class AdIdReport implements Runnable {

    final AdIdTask owner;
    final String result;

    AdIdReport(AdIdTask task, String result) {
        this.owner = task;
        this.result = result;
    }

    public void run() {
        owner.callback.onAdIdReady(result);
    }
}
