/*
 * Handles the HTTP response for one ImageViewRequest. It records the response's expiry on the
 * request, may stop early when the image counts as unexpired, and otherwise decodes the body into
 * a Bitmap stored in result[0], the one-element array the caller reads after the request runs.
 * When both maxWidth and maxHeight are positive, the body is first written to a temporary file so
 * its pixel size can be read and the decode subsampled. Otherwise it is decoded straight from the
 * stream. Every decode uses purgeable RGB_565 options, and an exception leaves result[0]
 * unchanged.
 */
package jp.ralravex.smaad.util.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.BufferedInputStream;
import java.io.File;

import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StopWatch;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;
import jp.ralravex.smaad.util.image.ImageSizes;
import jp.ralravex.smaad.util.cache.ImageCache;
import jp.ralravex.smaad.util.cache.entry.CacheEntry;
import jp.ralravex.smaad.util.i.database.BaseDatabaseHelper;

class BitmapDecodeCallback implements ResponseCallback {

    final ImageViewRequest request;

    /**
     * Threshold from loadIfExpired; load passes 0, which turns the expiry check off.
     */
    final long minExpires;

    final Context context;

    final StopWatch progress;

    /**
     * Out-parameter shared with fetchBitmap; only index 0 is used.
     */
    final Bitmap[] result;

    BitmapDecodeCallback(ImageViewRequest request, long expires,
            Context context, StopWatch progress, Bitmap[] result) {
        this.request = request;
        this.minExpires = expires;
        this.context = context;
        this.progress = progress;
        this.result = result;
    }

    @Override
    public void onError(Exception e) {
        this.result[0] = null;
    }

    @Override
    public void onResponse(HttpResponse response) {

        // The expiry comes from lastModified and falls back to expiration when that is 0 or
        // negative.
        request.expires = response.lastModified;

        // E.g. lastModified 0 and expiration 5000 leave request.expires at 5000.
        if (request.expires <= 0) {
            request.expires = response.expiration;
        }

        try {
            // With minExpires 0 or less the whole expiry block is skipped and decoding always
            // follows.
            if (minExpires > 0) {

                if (response.lastModified > 0) {
                    // A positive lastModified not later than minExpires counts as unexpired.
                    // Returning here leaves result[0] null.
                    if (request.expires <= minExpires) {
                        SmaadLog.debug("image is not expired.");
                        return;
                    }
                } else if (response.expiration > 0) {
                    // Only the expiration fallback is written to the cache. The lastModified path
                    // saves nothing.
                    ImageCache cache = null;

                    try {
                        cache = new ImageCache(context);
                        CacheEntry entry = new CacheEntry();
                        entry.url = request.url;
                        entry.expires = request.expires;
                        // The write happens on the save thread, so the row appears some time after
                        // this call.
                        cache.save(entry);
                    } catch (Exception e) {
                        SmaadLog.errorException(e);
                    } finally {
                        BaseDatabaseHelper.closeHelper(cache);
                    }
                }

                // Reached when lastModified is newer than minExpires, or when lastModified is not
                // positive whether or not expiration is; decoding then goes ahead.
                SmaadLog.debug("image is expired.");
            }
        } catch (Exception e) {
            SmaadLog.debugException(e);
        }

        File tempFile = null;
        try {

            Bitmap result;

            progress.lap("getImage");
            progress.mark();

            if (request.maxWidth > 0 && request.maxHeight > 0) {

                File tempdir = FileUtil.getCacheSubdir(context, "smaadimagetemp");

                // The name joins NumberUtil.hashOrZero of the URL with the current millisecond, so
                // repeat requests for one URL get separate files.
                tempFile = new File(tempdir,
                        NumberUtil.hashOrZero(request.url) + "_" +
                        String.valueOf(System.currentTimeMillis()));

                FileUtil.writeStream(tempFile, new BufferedInputStream(response.stream));

                Point size = ImageSizes.getSize(tempFile);
                // Fits inside both limits, so it is decoded at full size.
                if (size.x <= request.maxWidth && size.y <= request.maxHeight) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();

                    opts.inPurgeable = true;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;

                    result = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
                } else {

                    // Subsample by the larger of the two overflow ratios.
                    float widthScale = (1.0f * size.x / request.maxWidth);
                    // E.g. a 1000x600 image with limits 300x300 gives 3.33 and 2.0, so scale is
                    // 3.33.
                    float heightScale = (1.0f * size.y / request.maxHeight);

                    float scale = (widthScale > heightScale) ?
                            widthScale :
                            heightScale;

                    BitmapFactory.Options opts = new BitmapFactory.Options();

                    opts.inPurgeable = true;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    // Math.round turns 3.33 into 3; a scale below 1.5, e.g. 400x300 into 300x300
                    // giving 1.33, rounds to 1 and decodes at full size.
                    opts.inSampleSize = Math.round(scale);

                    result = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
                }
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();

                opts.inPurgeable = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;

                // Without both limits no temporary file is made and the stream is decoded as it
                // arrives.
                result = BitmapFactory.decodeStream(
                        new BufferedInputStream(response.stream),
                        null, opts);
            }

            progress.lap("parseImage");

            progress.flush();
            // Set only after a decode completes; BitmapFactory may still return null here.
            this.result[0] = result;
        } catch (Exception e) {
            SmaadLog.debugException(e);
        } finally {
            // Deletes the temp file whether or not decoding succeeded; only the size-limited path
            // creates one.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }
}
