/*
 * Builds one ad page: a full-size image with a horizontal row of arrow buttons laid over it at the
 * top right. Arrow clicks reach the listener given at construction through small listener objects.
 * The image and both buttons are public so callers can set their pictures later.
 */
package jp.ralravex.smaad.medium.interstitial.slide.navigation;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.ralravex.smaad.util.display.DimensionUtil;

public class NavigationView extends FrameLayout {

	/**
	 * Read by the button listeners, which skip the call when it is null.
	 */
	NavigationListener listener;

	public ImageView contentImage;

	public ImageView nextButton;

	public ImageView prevButton;

	public NavigationView(Context context, boolean hasNext, boolean isFirst, NavigationListener listener) {
		super(context);
		this.listener = listener;

		setupLayout(hasNext, isFirst);
	}

	private void setupLayout(boolean hasNext, boolean isFirst) {
		contentImage = new ImageView(getContext());
		contentImage.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(contentImage);

		LayoutParams llParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// In a FrameLayout the row overlaps the image instead of taking space from it.
		llParams.gravity = Gravity.TOP | Gravity.RIGHT;
		LinearLayout ll = new LinearLayout(getContext());
		ll.setLayoutParams(llParams);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.TOP | Gravity.RIGHT);
		addView(ll);

		ViewGroup.LayoutParams arrowParams = new ViewGroup.LayoutParams(
				DimensionUtil.dpToPx(getContext(), 18),
				DimensionUtil.dpToPx(getContext(), 18));

		nextButton = new ImageView(getContext());
		nextButton.setLayoutParams(arrowParams);
		nextButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		nextButton.setOnClickListener(new NextButtonListener(this));
		// A GONE view takes no space, which leaves the previous arrow alone at the right edge.
		if(!hasNext) nextButton.setVisibility(GONE);
		ll.addView(nextButton);

		// The first page gets a 36 dp previous arrow and other pages get 18 dp.
		int size = (isFirst) ? DimensionUtil.dpToPx(getContext(), 36) :
				DimensionUtil.dpToPx(getContext(), 18);
		arrowParams = new ViewGroup.LayoutParams(size, size);
		prevButton = new ImageView(getContext());
		prevButton.setLayoutParams(arrowParams);
		prevButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		prevButton.setOnClickListener(new PrevButtonListener(this));
		ll.addView(prevButton);
	}
}
