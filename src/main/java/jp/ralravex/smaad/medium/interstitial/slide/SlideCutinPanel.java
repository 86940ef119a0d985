/*
 * Shows a queue of interstitial ads as slidable pages using three NavigationView pages: the center
 * on screen, and the left and right parked one screen width to each side. A drag shifts all three
 * by -dragOffset. On release or fling, a neighbour either slides to the center or the pages spring
 * back. completeNextSwipe and completePrevSwipe then swap the page references, recycle stale
 * images, load the new neighbour, re-park the pages and send an impression. Indexes wrap around
 * the queue, and overflowCount lets previous work from index 0 after a wrap. Older SDKs use
 * TranslateAnimation with fillAfter instead of view properties.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.ralravex.smaad.medium.interstitial.loader.AdUtils;
import jp.ralravex.smaad.medium.interstitial.loader.InterstitialQueue;
import jp.ralravex.smaad.medium.interstitial.slide.resource.CloseResource;
import jp.ralravex.smaad.medium.interstitial.slide.resource.NextArrowResource;
import jp.ralravex.smaad.medium.interstitial.slide.resource.NextResource;
import jp.ralravex.smaad.medium.interstitial.slide.resource.PrevArrowResource;
import jp.ralravex.smaad.medium.interstitial.slide.navigation.NavigationListener;
import jp.ralravex.smaad.medium.interstitial.slide.navigation.NavigationView;
import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.tracking.ImpressionSender;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.display.DimensionUtil;

public class SlideCutinPanel extends CutinAdFilterView implements NavigationListener {

	/**
	 * The length of a full slide in milliseconds. It is shortened when a drag has already covered
	 * part of the distance.
	 */
	private int slideDuration = 400;
	/**
	 * The screen width in pixels, set in the constructor. The side pages rest this far left and
	 * right of the center.
	 */
	int slideDistance = 0;
	private int pageWidth;
	private int pageHeight;

	InterstitialQueue adQueue;
	int currentIndex = 0;
	/**
	 * True from the start of a slide or spring-back until its end. While true, new slides are
	 * blocked.
	 */
	boolean animating = false;
	/**
	 * The net number of wraps from the last index to 0 made by sliding next, lowered by sliding
	 * previous from index 0. While it is positive, previous stays allowed at index 0.
	 */
	private int overflowCount = 0;

	NavigationView centerPage;
	NavigationView leftPage;
	NavigationView rightPage;

	private ImageView prevButton;
	private ImageView nextButton;
	ProgressBar loadingIndicator;

	/**
	 * The ids of the ads on the center, left and right pages. The empty string means the slot
	 * holds no ad.
	 */
	String currentAdId = "";
	String prevAdId = "";
	String nextAdId = "";

	boolean scrolling = false;
	boolean locked = false;
	/**
	 * The horizontal drag in pixels. Each page is drawn at its rest position minus this value, so
	 * a positive value moves the pages left toward the next ad.
	 */
	float dragOffset = 0.0f;

	private GestureDetector.OnGestureListener gestureListener = new GestureHandler(this);

	/**
	 * Field initializers run after the superclass constructor, so getContext() already works here.
	 * gestureListener is declared above, so it is set before this line uses it.
	 */
	GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

	public SlideCutinPanel(final Context context, final String zoneId, AdResponse adResponse, CutinListener cutinListener) {
		super(context, zoneId, adResponse, cutinListener);

		this.slideDistance = DimensionUtil.getScreenSize(getContext()).x;

		Point size = AdUtils.getPopupSize(getContext());
		this.pageWidth = size.x;
		this.pageHeight = size.y;

		this.adQueue = new InterstitialQueue(context, adResponse, new ImageLoadListener(this, zoneId));

		// The views must exist before updateButtonStates, which reads the side pages and arrow
		// buttons.
		buildViews();
		updateButtonStates();

		loadAds(-1);
		Ad ad = adQueue.getAd(currentIndex);
		// An empty queue stops here with all three ids empty and the spinner still showing.
		if (ad == null) {
			return;
		}

		this.currentAdId = ad.getAdId();
		adQueue.loadImage(ad);

		// With a single ad, no next page is loaded. prevAdId stays empty in any case, because
		// index 0 with overflowCount 0 has no previous.
		if (adQueue.getCount() > 1) {
			Ad nextAd = adQueue.getAd(wrapIndex(currentIndex + 1));
			this.nextAdId = nextAd.getAdId();
			adQueue.loadImage(nextAd);
		}
	}

	@SuppressWarnings("deprecation")
	protected void buildViews() {
		// Views are added in stacking order: the three pages, then a near-transparent touch layer
		// that takes touches over the page area, then the arrows and spinner on top so they get
		// their own clicks.
		int pageMargin = DimensionUtil.dpToPx(getContext(), 8);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pageWidth, pageHeight);
		params.setMargins(pageMargin, 0, pageMargin, 0);
		centerPage = new NavigationView(getContext(), true, false, this);
		centerPage.setLayoutParams(params);
		// Every page's prev button shows the close image, which is why onPrevious closes the
		// panel.
		centerPage.prevButton.setImageBitmap(decodeBitmap(CloseResource.pngBytes));
		centerPage.nextButton.setImageBitmap(decodeBitmap(NextResource.pngBytes));
		addView(centerPage);

		FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(pageWidth, pageHeight);
		leftParams.setMargins(pageMargin, 0, pageMargin, 0);
		leftPage = new NavigationView(getContext(), true, false, this);
		leftPage.setLayoutParams(leftParams);
		leftPage.prevButton.setImageBitmap(decodeBitmap(CloseResource.pngBytes));
		leftPage.nextButton.setImageBitmap(decodeBitmap(NextResource.pngBytes));
		addView(leftPage);

		FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(pageWidth, pageHeight);
		rightParams.setMargins(pageMargin, 0, pageMargin, 0);
		rightPage = new NavigationView(getContext(), true, false, this);
		rightPage.setLayoutParams(rightParams);
		rightPage.prevButton.setImageBitmap(decodeBitmap(CloseResource.pngBytes));
		rightPage.nextButton.setImageBitmap(decodeBitmap(NextResource.pngBytes));
		addView(rightPage);

		FrameLayout touchLayer = new FrameLayout(getContext());
		touchLayer.setLayoutParams(new FrameLayout.LayoutParams(pageWidth, pageHeight));
		touchLayer.setOnTouchListener(new TouchHandler(this));
		touchLayer.setBackgroundColor(0x01000000);
		addView(touchLayer);

		this.prevButton = new ImageView(getContext());
		FrameLayout.LayoutParams prevParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(getContext(), 27), DimensionUtil.dpToPx(getContext(), 40));
		prevParams.gravity = Gravity.LEFT | Gravity.CENTER;
		prevButton.setLayoutParams(prevParams);
		prevButton.setOnClickListener(new PrevClickListener(this));
		prevButton.setImageBitmap(decodeBitmap(PrevArrowResource.pngBytes));
		addView(prevButton);

		this.nextButton = new ImageView(getContext());
		FrameLayout.LayoutParams nextParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(getContext(), 27), DimensionUtil.dpToPx(getContext(), 40));
		nextParams.gravity = Gravity.RIGHT | Gravity.CENTER;
		nextButton.setLayoutParams(nextParams);
		nextButton.setImageBitmap(decodeBitmap(NextArrowResource.pngBytes));
		nextButton.setOnClickListener(new NextClickListener(this));
		addView(nextButton);

		this.loadingIndicator = new ProgressBar(getContext());
		loadingIndicator.setIndeterminate(true);
		FrameLayout.LayoutParams loadingIndicatorParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(getContext(), 50), DimensionUtil.dpToPx(getContext(), 50));
		loadingIndicatorParams.gravity = Gravity.CENTER;
		loadingIndicator.setLayoutParams(loadingIndicatorParams);
		addView(loadingIndicator);

		resetPagePositions();
	}

	/**
	 * After the superclass release, the queue cache is cleared and adQueue becomes null. The slide
	 * and has methods read adQueue without a check, so they must not run after this.
	 */
	@Override
	protected void release() {
		super.release();
		if (this.adQueue != null) {
			this.adQueue.clearCache();
			this.adQueue = null;
		}
		recycleImage(centerPage.contentImage);
		recycleImage(rightPage.contentImage);
		recycleImage(leftPage.contentImage);
	}

	/**
	 * Puts the pages at rest with no drag: center at 0, left at -slideDistance, right at
	 * +slideDistance. Before Honeycomb, zero-length TranslateAnimations with fillAfter hold them
	 * there.
	 */
	private synchronized void resetPagePositions() {
		dragOffset = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			centerPage.setTranslationX(0);
		} else {
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
			animation.setDuration(0);
			animation.setFillAfter(true);
			centerPage.startAnimation(animation);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			leftPage.setTranslationX(-slideDistance);
		} else {
			TranslateAnimation animation = new TranslateAnimation(-slideDistance, -slideDistance, 0, 0);
			animation.setDuration(0);
			animation.setFillAfter(true);
			leftPage.startAnimation(animation);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			rightPage.setTranslationX(slideDistance);
		} else {
			TranslateAnimation animation = new TranslateAnimation(slideDistance, slideDistance, 0, 0);
			animation.setDuration(0);
			animation.setFillAfter(true);
			rightPage.startAnimation(animation);
		}
	}

	/**
	 * An arrow is bright (alpha 255) only when that side has a neighbour and its page already
	 * holds an image, the same checks the slides make. Otherwise it is dimmed to 60.
	 */
	final synchronized void updateButtonStates() {
		if (hasPrevious() && leftPage.contentImage.getDrawable() != null) {
			prevButton.setAlpha(255);
		} else {
			prevButton.setAlpha(60);
		}
		if (hasNext() && rightPage.contentImage.getDrawable() != null) {
			nextButton.setAlpha(255);
		} else {
			nextButton.setAlpha(60);
		}
	}

	/**
	 * Springs the pages back to rest. Only the right page gets an end listener, so the reset runs
	 * once, and the other pages' listeners are cleared so a listener left by an earlier slide does
	 * not fire. The old path starts each page at rest minus dragOffset, because a
	 * TranslateAnimation does not know the view's current offset.
	 */
	private void animateBack() {
		if (animating) {
			return;
		}
		animating = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			centerPage.animate().setDuration(slideDuration);
			centerPage.animate().setListener(null);
			centerPage.animate().translationX(0);
			leftPage.animate().setDuration(slideDuration);
			leftPage.animate().setListener(null);
			leftPage.animate().translationX(-slideDistance);
			rightPage.animate().setDuration(slideDuration);
			rightPage.animate().setListener(new SlideEndResetAnimatorListener(this));
			rightPage.animate().translationX(slideDistance);
		} else {
			TranslateAnimation animation = new TranslateAnimation(-dragOffset, 0, 0, 0);
			animation.setDuration(slideDuration);
			animation.setFillAfter(true);
			centerPage.startAnimation(animation);
			TranslateAnimation animationLeft = new TranslateAnimation(-slideDistance - dragOffset, -slideDistance, 0, 0);
			animationLeft.setDuration(slideDuration);
			animationLeft.setFillAfter(true);
			leftPage.startAnimation(animationLeft);
			TranslateAnimation animationRight = new TranslateAnimation(slideDistance - dragOffset, slideDistance, 0, 0);
			animationRight.setDuration(slideDuration);
			animationRight.setFillAfter(true);
			animationRight.setAnimationListener(new SlideEndResetAnimationListener(this));
			rightPage.startAnimation(animationRight);
		}
	}

	/**
	 * Starts a slide to the next ad only when there are two or more ads, the right page's image is
	 * loaded and nothing is animating.
	 */
	final void animateToNext() {
		if (adQueue.getCount() <= 1 || rightPage.contentImage.getDrawable() == null) {
			return;
		}
		if (animating) {
			return;
		}
		animating = true;
		// Leaving the last index wraps to 0, so the wrap is counted. With 3 ads, next from index 2
		// goes to 0 and overflowCount becomes 1.
		if (currentIndex == adQueue.getCount() - 1) {
			overflowCount++;
		}

		// The time scales with the distance left. With slideDistance 1000 and dragOffset 300, the
		// duration is (1000 - 300) / 1000 * 400 = 280 ms, and the float dragOffset keeps the
		// division fractional.
		int duration = (int) (dragOffset == 0 ? slideDuration : (slideDistance - Math.abs(dragOffset)) / slideDistance * slideDuration);

		prevButton.setAlpha(60);
		nextButton.setAlpha(60);

		// Center and left move one width left while the right page comes to 0. Only the right
		// page's animation gets the end listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			centerPage.animate().setDuration(duration);
			centerPage.animate().setListener(null);
			centerPage.animate().translationX(-slideDistance);
			leftPage.animate().setDuration(duration);
			leftPage.animate().setListener(null);
			leftPage.animate().translationX(-slideDistance);
			rightPage.animate().setDuration(duration);
			rightPage.animate().setListener(new NextAnimatorListener(this));
			rightPage.animate().translationX(0);
		} else {
			TranslateAnimation animation = new TranslateAnimation(-dragOffset, -slideDistance, 0, 0);
			animation.setDuration(duration);
			animation.setFillAfter(true);
			centerPage.startAnimation(animation);
			TranslateAnimation animationLeft = new TranslateAnimation(-slideDistance - dragOffset, -slideDistance, 0, 0);
			animationLeft.setDuration(duration);
			animationLeft.setFillAfter(true);
			leftPage.startAnimation(animationLeft);
			TranslateAnimation animationRight = new TranslateAnimation(slideDistance - dragOffset, 0, 0, 0);
			animationRight.setDuration(duration);
			animationRight.setFillAfter(true);
			animationRight.setAnimationListener(new NextAnimationListener(this));
			rightPage.startAnimation(animationRight);
		}
	}

	/**
	 * Finishes a next slide. The old current ad is captured before currentIndex advances, and the
	 * right page object becomes the center, so the image just shown is kept as it is.
	 */
	final void completeNextSwipe() {
		dragOffset = 0;

		Ad oldCurrentAd = adQueue.getAd(wrapIndex(currentIndex));
		currentIndex = wrapIndex(currentIndex + 1);

		NavigationView temp = centerPage;
		centerPage = rightPage;
		// The old center view becomes the right page, and the left view stays where it is. Both of
		// their images are recycled before the new ads load into them.
		rightPage = temp;
		recycleImage(rightPage.contentImage);
		recycleImage(leftPage.contentImage);

		prevAdId = currentAdId;
		currentAdId = nextAdId;
		if (hasNext()) {
			Ad nextAd = adQueue.getAd(wrapIndex(currentIndex + 1));
			nextAdId = nextAd.getAdId();
			adQueue.loadImage(nextAd);
		} else {
			nextAdId = "";
		}

		// The old current ad is now the previous one, since prevAdId holds its id. Its image was
		// recycled with the old center view, so it is loaded again.
		adQueue.loadImage(oldCurrentAd);

		animating = false;
		resetPagePositions();
		updateButtonStates();

		// The new center counts as shown, and its impression is sent once per completed slide.
		addShownAdId(currentAdId);
		ImpressionSender.sendImpression(getContext(), zoneId, currentAdId, trackingParams);

	}

	/**
	 * Mirrors animateToNext. The first guard repeats the hasPrevious rule: with overflowCount 0,
	 * index 0 has no previous because the queue has not wrapped yet.
	 */
	final void animateToPrevious() {
		if (adQueue.getCount() <= 1 || (overflowCount <= 0 && currentIndex <= 0) || leftPage.contentImage.getDrawable() == null) {
			return;
		}
		if (animating) {
			return;
		}
		animating = true;
		// Sliding back from index 0 undoes one wrap. With 3 ads and overflowCount 1, previous from
		// index 0 goes to 2 and overflowCount returns to 0.
		if (currentIndex == 0) {
			overflowCount--;
		}

		int duration = (int) (dragOffset == 0 ? slideDuration : (slideDistance - Math.abs(dragOffset)) / slideDistance * slideDuration);

		prevButton.setAlpha(60);
		nextButton.setAlpha(60);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			centerPage.animate().setDuration(duration);
			centerPage.animate().setListener(null);
			centerPage.animate().translationX(slideDistance);
			rightPage.animate().setDuration(duration);
			rightPage.animate().setListener(null);
			rightPage.animate().translationX(slideDistance);
			leftPage.animate().setDuration(duration);
			leftPage.animate().setListener(new PrevAnimatorListener(this));
			leftPage.animate().translationX(0);
		} else {
			TranslateAnimation animation = new TranslateAnimation(-dragOffset, slideDistance, 0, 0);
			animation.setDuration(duration);
			animation.setFillAfter(true);
			centerPage.startAnimation(animation);
			TranslateAnimation animationRight = new TranslateAnimation(slideDistance - dragOffset, slideDistance, 0, 0);
			animationRight.setDuration(duration);
			animationRight.setFillAfter(true);
			rightPage.startAnimation(animationRight);
			TranslateAnimation animationLeft = new TranslateAnimation(-slideDistance - dragOffset, 0, 0, 0);
			animationLeft.setDuration(duration);
			animationLeft.setFillAfter(true);
			animationLeft.setAnimationListener(new PrevAnimationListener(this));
			leftPage.startAnimation(animationLeft);
		}
	}

	/**
	 * Mirrors completeNextSwipe. The left page object becomes the center, the old center becomes
	 * the left page, and the old current ad, now the next one, is loaded again.
	 */
	final void completePrevSwipe() {
		dragOffset = 0;

		Ad oldCurrentAd = adQueue.getAd(wrapIndex(currentIndex));
		currentIndex = wrapIndex(currentIndex - 1);

		NavigationView temp = centerPage;
		centerPage = leftPage;
		leftPage = temp;
		recycleImage(rightPage.contentImage);
		recycleImage(leftPage.contentImage);

		nextAdId = currentAdId;
		currentAdId = prevAdId;
		if (hasPrevious()) {
			Ad prevAd = adQueue.getAd(wrapIndex(currentIndex - 1));
			prevAdId = prevAd.getAdId();
			adQueue.loadImage(prevAd);
		} else {
			prevAdId = "";
		}

		adQueue.loadImage(oldCurrentAd);

		animating = false;
		resetPagePositions();
		updateButtonStates();

		addShownAdId(currentAdId);
		ImpressionSender.sendImpression(getContext(), zoneId, currentAdId, trackingParams);
	}

	/**
	 * Java's % keeps the sign of the dividend, so negative results are shifted up. With 3 ads, -1
	 * becomes 2 and 4 becomes 1. The queue must not be empty, because % by zero throws
	 * ArithmeticException.
	 */
	int wrapIndex(int index) {
		int modIndex = index % adQueue.getCount();
		if (modIndex < 0) {
			modIndex += adQueue.getCount();
		}
		return modIndex;
	}

	/**
	 * A next ad exists whenever there are two or more ads, because the index wraps from the last
	 * ad to the first.
	 */
	final boolean hasNext() {
		return adQueue.getCount() <= 1 ? false : true;
	}

	/**
	 * A previous ad needs two or more ads and, at index 0, at least one earlier wrap from the last
	 * ad.
	 */
	final boolean hasPrevious() {
		if (adQueue.getCount() <= 1) {
			return false;
		}
		if (overflowCount <= 0 && currentIndex <= 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onNext(NavigationView navigationView) {
	}

	@Override
	public void onPrevious(NavigationView navigationView) {
		// A touch that became a drag or fling sets scrolling and so never closes the view.
		if (scrolling == false) {
			SmaadLog.debug("onClickCloseButton");
			notifyClosed();
		}
	}

	/**
	 * Decides what happens when a drag ends: a drag of at least 30 percent of the width slides
	 * that way. With slideDistance 1000, an offset of 300 goes next and -299 springs back.
	 */
	final void onDragReleased() {
		if (dragOffset > 0) {
			if (Math.abs(dragOffset) / slideDistance >= 0.3) {
				animateToNext();
			}
		} else if (dragOffset < 0) {
			if (Math.abs(dragOffset) / slideDistance >= 0.3) {
				animateToPrevious();
			}
		}
		// Springs back unless a slide started above: animateBack does nothing while animating.
		animateBack();
	}

}
