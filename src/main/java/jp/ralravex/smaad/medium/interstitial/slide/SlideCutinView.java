package jp.ralravex.smaad.medium.interstitial.slide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

/**
 * A three-page carousel. The center page is visible, and the left and right pages are parked one
 * slideDistance off each side. After every swipe the page fields are swapped instead of moving
 * content between views.
 */
public class SlideCutinView extends CutinAdFilterView implements NavigationListener {
    private int slideDuration = 400;
    /**
     * Always equal to pageWidth, which is the horizontal distance a page travels.
     */
    int slideDistance = 0;
    private int pageWidth;
    private int pageHeight;
    InterstitialQueue adQueue;
    int currentIndex = 0;
    boolean animating = false;
    /**
     * Counts wraps past the last ad. It rises when leaving the last index forward and falls when
     * leaving index 0 backward. Going back from index 0 is allowed only while it is positive.
     */
    private int overflowCount = 0;
    NavigationView centerPage;
    NavigationView leftPage;
    NavigationView rightPage;
    private ImageView prevButton;
    private ImageView nextButton;
    ProgressBar loadingIndicator;
    String currentAdId = "";
    String prevAdId = "";
    String nextAdId = "";
    boolean scrolling = false;
    boolean locked = false;
    float dragOffset = 0.0f;
    /**
     * Field initializers run in declaration order, and gestureDetector reads this field, so this
     * line must stay above it.
     */
    private GestureDetector.OnGestureListener gestureListener = new SlideGestureListener(this);
    GestureDetector gestureDetector = new GestureDetector(getContext(), this.gestureListener);

    public SlideCutinView(Context ctx, String zoneId, AdResponse adResponse, CutinListener listener) {
        super(ctx, zoneId, adResponse, listener);
        Point screenSize = DimensionUtil.getScreenSize(ctx);
        // In landscape the pair from getScreenSize is swapped, so width and distance come from y.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.slideDistance = screenSize.y;
        } else {
            this.slideDistance = screenSize.x;
        }
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.pageWidth = screenSize.y;
            this.pageHeight = screenSize.x;
        } else {
            this.pageWidth = screenSize.x;
            this.pageHeight = screenSize.y;
        }
        this.adQueue = new InterstitialQueue(ctx, adResponse, new QueueAdListener(this, ctx, zoneId));
        this.adQueue.setOrientation(this.orientation);
        // Pages and buttons must exist before updateButtonStates touches them.
        buildViews();
        updateButtonStates();
        loadAds(this.orientation);
        Ad ad = this.adQueue.getAd(this.currentIndex);
        this.currentAdId = ad.getAdId();
        this.adQueue.loadImage(ad);
        // The next page is preloaded only when there are at least two ads. With one ad nextAdId
        // stays "".
        if (this.adQueue.getCount() > 1) {
            ad = this.adQueue.getAd(wrapIndex(this.currentIndex + 1));
            this.nextAdId = ad.getAdId();
            this.adQueue.loadImage(ad);
        }
    }

    protected void buildViews() {
        DimensionUtil.dpToPx(getContext(), 8);
        LayoutParams centerPageParams = new LayoutParams(this.pageWidth, this.pageHeight);
        this.centerPage = new NavigationView(getContext(), false, true, this);
        this.centerPage.setLayoutParams(centerPageParams);
        this.centerPage.prevButton.setImageBitmap(decodeBitmap(CloseResource.pngBytes));
        this.centerPage.nextButton.setImageBitmap(decodeBitmap(NextResource.pngBytes));
        addView(this.centerPage);
        LayoutParams leftPageParams = new LayoutParams(this.pageWidth, this.pageHeight);
        this.leftPage = new NavigationView(getContext(), false, true, this);
        this.leftPage.setLayoutParams(leftPageParams);
        this.leftPage.prevButton.setImageBitmap(decodeBitmap(CloseResource.pngBytes));
        this.leftPage.nextButton.setImageBitmap(decodeBitmap(NextResource.pngBytes));
        addView(this.leftPage);
        LayoutParams rightPageParams = new LayoutParams(this.pageWidth, this.pageHeight);
        this.rightPage = new NavigationView(getContext(), false, true, this);
        this.rightPage.setLayoutParams(rightPageParams);
        this.rightPage.prevButton.setImageBitmap(decodeBitmap(CloseResource.pngBytes));
        this.rightPage.nextButton.setImageBitmap(decodeBitmap(NextResource.pngBytes));
        addView(this.rightPage);
        FrameLayout eventLayer = new FrameLayout(getContext());
        eventLayer.setLayoutParams(new LayoutParams(this.pageWidth, this.pageHeight));
        eventLayer.setOnTouchListener(new SlideTouchListener(this));
        // ARGB 0x01000000 has alpha 1 of 255, so the layer is all but invisible. It is added after
        // the three pages so it receives touches before them, while the buttons added later sit
        // above it.
        eventLayer.setBackgroundColor(0x01000000);
        addView(eventLayer);
        this.prevButton = new ImageView(getContext());
        LayoutParams prevParams = new LayoutParams(DimensionUtil.dpToPx(getContext(), 27), DimensionUtil.dpToPx(getContext(), 40));
        prevParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.prevButton.setLayoutParams(prevParams);
        this.prevButton.setOnClickListener(new PrevArrowClickListener(this));
        this.prevButton.setImageBitmap(decodeBitmap(PrevArrowResource.pngBytes));
        addView(this.prevButton);
        this.nextButton = new ImageView(getContext());
        LayoutParams nextParams = new LayoutParams(DimensionUtil.dpToPx(getContext(), 27), DimensionUtil.dpToPx(getContext(), 40));
        nextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.nextButton.setLayoutParams(nextParams);
        this.nextButton.setImageBitmap(decodeBitmap(NextArrowResource.pngBytes));
        this.nextButton.setOnClickListener(new NextArrowClickListener(this));
        addView(this.nextButton);
        this.loadingIndicator = new ProgressBar(getContext());
        this.loadingIndicator.setIndeterminate(true);
        LayoutParams loadingIndicatorParams = new LayoutParams(DimensionUtil.dpToPx(getContext(), 50), DimensionUtil.dpToPx(getContext(), 50));
        loadingIndicatorParams.gravity = Gravity.CENTER;
        this.loadingIndicator.setLayoutParams(loadingIndicatorParams);
        addView(this.loadingIndicator);
        resetPagePositions();
    }

    /**
     * The shown ids are saved first. After this adQueue is null, so navigation methods must not be
     * called again.
     */
    protected void release() {
        super.release();
        if (this.adQueue != null) {
            this.adQueue.clearCache();
            this.adQueue = null;
        }
        recycleImage(this.centerPage.contentImage);
        recycleImage(this.rightPage.contentImage);
        recycleImage(this.leftPage.contentImage);
    }

    /**
     * Below API 11 there is no setTranslationX, so a zero-length fillAfter TranslateAnimation
     * holds each page in place instead.
     */
    private synchronized void resetPagePositions() {
        this.dragOffset = 0.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.centerPage.setTranslationX(0.0f);
        } else {
            TranslateAnimation center = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
            center.setDuration(0);
            center.setFillAfter(true);
            this.centerPage.startAnimation(center);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.leftPage.setTranslationX(-this.slideDistance);
        } else {
            TranslateAnimation left = new TranslateAnimation(-this.slideDistance, -this.slideDistance, 0.0f, 0.0f);
            left.setDuration(0);
            left.setFillAfter(true);
            this.leftPage.startAnimation(left);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.rightPage.setTranslationX(this.slideDistance);
        } else {
            TranslateAnimation right = new TranslateAnimation(this.slideDistance, this.slideDistance, 0.0f, 0.0f);
            right.setDuration(0);
            right.setFillAfter(true);
            this.rightPage.startAnimation(right);
        }
    }

    /**
     * An arrow is fully opaque only when moving that way is allowed and the neighbor's image has
     * loaded. Otherwise it is dimmed to 60.
     */
    final synchronized void updateButtonStates() {
        if (hasPrevious() && this.leftPage.contentImage.getDrawable() != null) {
            this.prevButton.setAlpha(255);
        } else {
            this.prevButton.setAlpha(60);
        }
        if (hasNext() && this.rightPage.contentImage.getDrawable() != null) {
            this.nextButton.setAlpha(255);
        } else {
            this.nextButton.setAlpha(60);
        }
    }

    /**
     * The animating flag drops repeat calls until a reset listener clears it.
     */
    private void animateBack() {
        if (!this.animating) {
            this.animating = true;
            // ViewPropertyAnimator listeners need API 12. Only the right page gets a listener, so
            // the reset runs once. setListener(null) clears any listener left on the reused
            // animator from an earlier slide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                this.centerPage.animate().setDuration(this.slideDuration);
                this.centerPage.animate().setListener(null);
                this.centerPage.animate().translationX(0.0f);
                this.leftPage.animate().setDuration(this.slideDuration);
                this.leftPage.animate().setListener(null);
                this.leftPage.animate().translationX(-this.slideDistance);
                this.rightPage.animate().setDuration(this.slideDuration);
                this.rightPage.animate().setListener(new ResetAnimatorListener(this));
                this.rightPage.animate().translationX(this.slideDistance);
                return;
            }
            // Old platforms lack translationX, so each page starts from its dragged position, its
            // rest spot minus dragOffset.
            TranslateAnimation center = new TranslateAnimation(0.0f - this.dragOffset, 0.0f, 0.0f, 0.0f);
            center.setDuration(this.slideDuration);
            center.setFillAfter(true);
            this.centerPage.startAnimation(center);
            TranslateAnimation left = new TranslateAnimation(-this.slideDistance - this.dragOffset, -this.slideDistance, 0.0f, 0.0f);
            left.setDuration(this.slideDuration);
            left.setFillAfter(true);
            this.leftPage.startAnimation(left);
            TranslateAnimation right = new TranslateAnimation(this.slideDistance - this.dragOffset, this.slideDistance, 0.0f, 0.0f);
            right.setDuration(this.slideDuration);
            right.setFillAfter(true);
            right.setAnimationListener(new ResetAnimationListener(this));
            this.rightPage.startAnimation(right);
        }
    }

    final void animateToNext() {
        // Needs at least two ads, the right image loaded and no slide in progress.
        if (this.adQueue.getCount() > 1 && this.rightPage.contentImage.getDrawable() != null && !this.animating) {
            this.animating = true;
            // Leaving the last index wraps to 0, which counts as one overflow.
            if (this.currentIndex == this.adQueue.getCount() - 1) {
                this.overflowCount++;
            }
            int duration = this.slideDuration;
            // Example: with slideDistance 1080, dragOffset 540 and slideDuration 400,
            // (1080-540)/1080*400 gives 200 ms.
            if (this.dragOffset != 0.0f) {
                // only the distance that is still left to slide is animated
                duration = (int) ((this.slideDistance - Math.abs(this.dragOffset)) / this.slideDistance * this.slideDuration);
            }
            this.prevButton.setAlpha(60);
            this.nextButton.setAlpha(60);
            // Only the right page carries the completion listener, so completeNextSwipe runs once
            // per slide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                this.centerPage.animate().setDuration(duration);
                this.centerPage.animate().setListener(null);
                this.centerPage.animate().translationX(-this.slideDistance);
                this.leftPage.animate().setDuration(duration);
                this.leftPage.animate().setListener(null);
                this.leftPage.animate().translationX(-this.slideDistance);
                this.rightPage.animate().setDuration(duration);
                this.rightPage.animate().setListener(new NextSwipeAnimatorListener(this));
                this.rightPage.animate().translationX(0.0f);
                return;
            }
            TranslateAnimation center = new TranslateAnimation(0.0f - this.dragOffset, -this.slideDistance, 0.0f, 0.0f);
            center.setDuration(duration);
            center.setFillAfter(true);
            this.centerPage.startAnimation(center);
            TranslateAnimation left = new TranslateAnimation(-this.slideDistance - this.dragOffset, -this.slideDistance, 0.0f, 0.0f);
            left.setDuration(duration);
            left.setFillAfter(true);
            this.leftPage.startAnimation(left);
            TranslateAnimation right = new TranslateAnimation(this.slideDistance - this.dragOffset, 0.0f, 0.0f, 0.0f);
            right.setDuration(duration);
            right.setFillAfter(true);
            right.setAnimationListener(new NextSwipeAnimationListener(this));
            this.rightPage.startAnimation(right);
        }
    }

    /**
     * adPrev is read before currentIndex advances, so it is the ad that was centered. The old
     * center becomes the right page and is recycled together with the left page.
     * resetPagePositions then moves it off-screen right.
     */
    final void completeNextSwipe() {
        this.dragOffset = 0.0f;
        Ad adPrev = this.adQueue.getAd(wrapIndex(this.currentIndex));
        this.currentIndex = wrapIndex(this.currentIndex + 1);
        NavigationView temp = this.centerPage;
        this.centerPage = this.rightPage;
        this.rightPage = temp;
        recycleImage(this.rightPage.contentImage);
        recycleImage(this.leftPage.contentImage);
        this.prevAdId = this.currentAdId;
        this.currentAdId = this.nextAdId;
        // hasNext depends only on the ad count, so with two or more ads a next ad is always
        // preloaded.
        if (hasNext()) {
            Ad ad = this.adQueue.getAd(wrapIndex(this.currentIndex + 1));
            this.nextAdId = ad.getAdId();
            this.adQueue.loadImage(ad);
        } else {
            this.nextAdId = "";
        }
        this.adQueue.loadImage(adPrev);
        // The flag is cleared here rather than in the listener, so a cancelled slide leaves
        // navigation blocked.
        this.animating = false;
        resetPagePositions();
        updateButtonStates();
        // Each ad brought to the center is marked as shown and sends one impression.
        addShownAdId(this.currentAdId);
        ImpressionSender.sendImpression(getContext(), this.zoneId, this.currentAdId, trackingParams);
    }

    final void animateToPrevious() {
        // Moving back requires two or more ads, a non-zero index or an earlier wrap, a loaded left
        // image and no slide in progress.
        if (this.adQueue.getCount() > 1 && ((this.overflowCount > 0 || this.currentIndex > 0) && this.leftPage.contentImage.getDrawable() != null && !this.animating)) {
            this.animating = true;
            // Going back from index 0 undoes one forward wrap.
            if (this.currentIndex == 0) {
                this.overflowCount--;
            }
            int duration = this.slideDuration;
            if (this.dragOffset != 0.0f) {
                // only the distance that is still left to slide is animated
                duration = (int) ((this.slideDistance - Math.abs(this.dragOffset)) / this.slideDistance * this.slideDuration);
            }
            this.prevButton.setAlpha(60);
            this.nextButton.setAlpha(60);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                this.centerPage.animate().setDuration(duration);
                this.centerPage.animate().setListener(null);
                this.centerPage.animate().translationX(this.slideDistance);
                this.rightPage.animate().setDuration(duration);
                this.rightPage.animate().setListener(null);
                this.rightPage.animate().translationX(this.slideDistance);
                this.leftPage.animate().setDuration(duration);
                // The left page carries the single completion listener for this slide.
                this.leftPage.animate().setListener(new PrevSwipeAnimatorListener(this));
                this.leftPage.animate().translationX(0.0f);
                return;
            }
            TranslateAnimation center = new TranslateAnimation(0.0f - this.dragOffset, this.slideDistance, 0.0f, 0.0f);
            center.setDuration(duration);
            center.setFillAfter(true);
            this.centerPage.startAnimation(center);
            TranslateAnimation right = new TranslateAnimation(this.slideDistance - this.dragOffset, this.slideDistance, 0.0f, 0.0f);
            right.setDuration(duration);
            right.setFillAfter(true);
            this.rightPage.startAnimation(right);
            TranslateAnimation left = new TranslateAnimation(-this.slideDistance - this.dragOffset, 0.0f, 0.0f, 0.0f);
            left.setDuration(duration);
            left.setFillAfter(true);
            left.setAnimationListener(new PrevSwipeAnimationListener(this));
            this.leftPage.startAnimation(left);
        }
    }

    /**
     * This mirrors completeNextSwipe. adNext is the ad that was centered and is captured before
     * currentIndex moves back.
     */
    final void completePrevSwipe() {
        this.dragOffset = 0.0f;
        Ad adNext = this.adQueue.getAd(wrapIndex(this.currentIndex));
        this.currentIndex = wrapIndex(this.currentIndex - 1);
        NavigationView temp = this.centerPage;
        this.centerPage = this.leftPage;
        this.leftPage = temp;
        recycleImage(this.rightPage.contentImage);
        recycleImage(this.leftPage.contentImage);
        this.nextAdId = this.currentAdId;
        this.currentAdId = this.prevAdId;
        if (hasPrevious()) {
            Ad ad = this.adQueue.getAd(wrapIndex(this.currentIndex - 1));
            this.prevAdId = ad.getAdId();
            this.adQueue.loadImage(ad);
        } else {
            this.prevAdId = "";
        }
        this.adQueue.loadImage(adNext);
        this.animating = false;
        resetPagePositions();
        updateButtonStates();
        addShownAdId(this.currentAdId);
        ImpressionSender.sendImpression(getContext(), this.zoneId, this.currentAdId, trackingParams);
    }

    /**
     * Java's % keeps the dividend's sign, so the correction is needed. With 5 ads, -1 % 5 is -1,
     * which becomes 4. A count of 0 throws ArithmeticException.
     */
    int wrapIndex(int i) {
        int index = i % this.adQueue.getCount();
        return index < 0 ? index + this.adQueue.getCount() : index;
    }

    final boolean hasNext() {
        return this.adQueue.getCount() > 1;
    }

    /**
     * At index 0 with no earlier wrap there is nothing to go back to.
     */
    final boolean hasPrevious() {
        return this.adQueue.getCount() > 1 && (this.overflowCount > 0 || this.currentIndex > 0);
    }

    /**
     * The page's previous button acts as the close control for the whole cut-in.
     */
    public void onPrevious(NavigationView view) {
        if (!this.scrolling) {
            SmaadLog.debug("onClickCloseButton");
            notifyClosed();
        }
    }

    public void onNext(NavigationView view) {
    }

    /**
     * A release past 30% of slideDistance finishes the slide; anything shorter, or a slide that
     * cannot start, springs back. With 1080 px that threshold is 324 px. A positive offset means
     * the pages were dragged toward the next ad.
     */
    final void onDragReleased() {
        if (this.dragOffset > 0.0f) {
            if (Math.abs(this.dragOffset) / this.slideDistance >= 0.3d) {
                animateToNext();
            }
        } else if (this.dragOffset < 0.0f && Math.abs(this.dragOffset) / this.slideDistance >= 0.3d) {
            animateToPrevious();
        }
        // Springs back unless a slide started above: animateBack does nothing while animating.
        animateBack();
    }
}
