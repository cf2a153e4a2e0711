/*
 * Runs on the view's handler thread after a load. It fetches the view's key from the cache again
 * and shows the result or the default image.
 */
package com.evrotia.gopim.cache;

import com.evrotia.gopim.facebook.CacheProvider;

class ImageReloadTask implements Runnable {
    final AsyncLoadView view;

    ImageReloadTask(AsyncLoadView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.bitmap = CacheProvider.getImageCache().fetch(view.imageKey, view.imageLoader, view);
        view.setDefaultImage();
    }
}
