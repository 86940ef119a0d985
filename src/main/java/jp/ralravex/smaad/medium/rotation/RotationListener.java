/*
 * Callbacks for a rotation banner: its page loaded, loading failed, or the user tapped the ad.
 */
package jp.ralravex.smaad.medium.rotation;

public interface RotationListener {
    void onLoaded(SMRotationView view);
    void onFailed(SMRotationView view);
    void onTap(SMRotationView view);
}
