/*
 * Adds a cancel flag to ImageRequest; once cancel sets it, nothing here clears it.
 */
package jp.ralravex.smaad.util.image2;

public abstract class AbstractImageRequest implements ImageRequest {

    private boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
