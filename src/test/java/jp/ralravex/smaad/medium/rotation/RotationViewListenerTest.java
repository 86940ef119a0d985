/*
 * Checks the size RotationViewListener.onLoaded gives the banner web view on a 360x640 dp mdpi
 * screen, where 1 dp equals 1 px. addedSize sets the view's width and height fields directly, lays
 * it out at a chosen parent width, calls onLoaded twice and reads rotationWebView's layout params.
 * It also requires that the web view is added only once.
 */
package jp.ralravex.smaad.medium.rotation;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Where the loaded banner goes: once, shrunk to the parent's width keeping its aspect. */
@RunWith(RobolectricTestRunner.class)
public class RotationViewListenerTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void bannerShrinksToParentKeepingAspectNeverEnlargesAndUsesScreenWidthBeforeLayout() {
        // 720 / 960 = 0.75, and 150 × 0.75 = 112.5 becomes 112 px high.
        assertEquals(List.of(720, 112), addedSize(960, 150, 720));
        // 300 already fits within 720, so the banner keeps its own size.
        assertEquals(List.of(300, 50), addedSize(300, 50, 720));
        // not laid out yet: the 360 px screen width
        assertEquals(List.of(360, 56), addedSize(960, 150, 0));
    }

    private static List<Integer> addedSize(int width, int height, int parentWidth) {
        SMRotationView view = new SMRotationView(RuntimeEnvironment.getApplication());
        view.width = width;
        view.height = height;
        // A right edge of 0 leaves the view with zero width, the not-yet-laid-out case.
        view.layout(0, 0, parentWidth, 100);
        RotationViewListener listener = new RotationViewListener(view);
        listener.onLoaded(view);
        // A second onLoaded must not add a second child.
        listener.onLoaded(view);
        assertEquals(1, view.getChildCount());
        ViewGroup.LayoutParams params = view.rotationWebView.getLayoutParams();
        return List.of(params.width, params.height);
    }
}
