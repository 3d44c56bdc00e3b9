/*
 * Loads an image through Universal Image Loader without any on-screen view, so print code can get
 * the decoded Bitmap. show() passes this object to the shared ImageLoader as the display target,
 * the loader hands over the decoded bitmap through setImageBitmap, and getImageBitmap returns it
 * while it is still reachable. Images are decoded as RGB_565, kept in the memory cache and not
 * written to the disk cache.
 */
package com.sellato.printlib;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

/**
 * brief : 打印显示类
 * Usage : { <br >
 * PrintImageNonViewAware imageAware = new PrintImageNonViewAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType);<br>
 * Object o = imageAware.getImageBitmap();
 * }
 */

public class PrintImageNonViewAware extends NonViewAware{
    /**
     * This is the library's process-wide singleton, so it must already be set up with init before
     * show is called.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisc(false)
            .build();
    /**
     * Held weakly, so the garbage collector can reclaim the bitmap and getImageBitmap then returns
     * null.
     */
    WeakReference<Bitmap> mBitmap;
    public PrintImageNonViewAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType) {
        super(imageUri, imageSize, scaleType);
    }

    /**
     * 设置返回Image,并将其缓存到WeakReference里.
     * @param bitmap {@link ImageLoader } Bitmap
     * @return 是否设置成功
     */
    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        // Returning true tells the loader that the bitmap was accepted by this target.
        mBitmap = new WeakReference<Bitmap>(bitmap);
        return true;
    }

    /**
     * @return 获取Image  如果没有获取 则返回null
     */
    public Bitmap getImageBitmap(){
        // Null before any load has delivered a bitmap, and also after the weak reference has been
        // cleared.
        return mBitmap == null?null:mBitmap.get();
    }

    /**
     * show image.
     * @param listen ({@link ImageLoadingListener} ImageLoadingListenr的callback
     */
    public void show(ImageLoadingListener listen) {
        // Loads imageUri, which the NonViewAware constructor stored, and reports progress to the
        // given listener.
        mImageLoader.displayImage(imageUri, this, mDisplayImageOptions, listen);
    }


    /**
     * Turns the three loading outcomes into a single finish(success) call: complete gives true,
     * and failed or cancelled gives false. Loading start does not call finish.
     */
    public static class DefaultImageLoadingListener implements ImageLoadingListener{
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            finish(false);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            finish(true);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            finish(false);
        }

        /**
         * Does nothing by default; subclasses override it to react to the result.
         */
        public void finish(boolean isSuccess){

        }
    }
}
