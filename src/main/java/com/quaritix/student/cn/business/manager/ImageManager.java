/*
 * Gives app code one shared object for loading images by URL, handing each request to an
 * ImageBusiness and reporting through a Volley ImageLoader.ImageListener.
 */
package com.quaritix.student.cn.business.manager;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.ImageLoader;
import com.quaritix.student.cn.business.ImageBusiness;
import com.quaritix.student.cn.business.impl.ImageBusinessImpl;

public class ImageManager {

    private static ImageManager manager;

    private ImageBusiness business = ImageBusinessImpl.getInstance();

    private ImageManager() { }

    /**
     * Double-checked lazy creation: the lock is taken only while manager is still null.
     */
    public static ImageManager getInstance() {
        if (manager == null) {
            synchronized (ImageManager.class) {
                if (manager == null) {
                    manager = new ImageManager();
                }
            }
        }
        return manager;
    }

    public void loadImage(@NonNull String url, @NonNull final ImageLoader.ImageListener listener) {
        business.loadImage(url, listener);
    }

}
