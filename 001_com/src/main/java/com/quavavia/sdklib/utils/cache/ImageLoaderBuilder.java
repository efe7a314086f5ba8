/*
 * Loads an image URL into an ImageView through three tiers: memory, then a disk directory, then
 * the network. A disk hit is copied into memory, and a network result is written back to memory
 * and, when permission allows, to disk. url and cacheConfig must be set before into(), which does
 * the lookup right away. The disk tier runs only while WRITE_EXTERNAL_STORAGE is granted.
 */
package com.quavavia.sdklib.utils.cache;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavavia.sdklib.permission.base.KPermission;
import com.quavavia.sdklib.utils.FileUtils;
import com.quavavia.sdklib.utils.LLLog;

import java.io.File;

public class ImageLoaderBuilder {

    private final String TAG = this.getClass().getSimpleName();
    private String url;
    private ImageView imageView;
    /**
     * Directory resolved inside into() and kept in a field so the network callback can save to it
     * later; it is set only when the disk tier ran.
     */
    private File tempCacheDir;

    private ICacheConfig cacheConfig;

    public ImageLoaderBuilder url(String url) {
        this.url = url;
        return this;
    }

    public  ImageLoaderBuilder cacheConfig(ICacheConfig config){
        cacheConfig = config;
        return this;
    }

    public ImageLoaderBuilder into(final ImageView imageView) {
        this.imageView = imageView;
        // An empty url or a null view stops here, after the view is stored, so nothing is loaded
        // and the view is left as it was.
        if (TextUtils.isEmpty(url) || imageView == null){
            LLLog.e(TAG,"[LLSDKCommon]-into url or imageview null");
            return this;
        }
        final MemoryCache memoryCache = new MemoryCache();
        //尝试从内存中取缓存
        Bitmap cacheBitmap = memoryCache.getBitmapByCache(url);
        if (cacheBitmap != null ){
            imageView.setImageBitmap(cacheBitmap);
        }else {
            Bitmap diskBitmap = null;
            final DiskCache diskCache = new DiskCache();
            boolean hasPermission = KPermission.hasPermissions(imageView.getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //尝试从外存中取缓存
            if (hasPermission) {

                // Without a config the default directory is used; the config built here stays in
                // the field and is reused by later into calls.
                if (cacheConfig == null){
                    cacheConfig = new ICacheConfig() {
                        @Override
                        public File cacheDir() {
                            return defaultCacheDir();
                        }
                    };
                }
                File cacheDir = cacheConfig.cacheDir();

                // A config may also return null, which falls back to the same default.
                if(cacheDir == null){
                    cacheDir = defaultCacheDir();
                }

                // Creates missing parent directories too; the boolean result of mkdirs is not
                // checked.
                if (!cacheDir.exists()){
                    cacheDir.mkdirs();
                }

                tempCacheDir = cacheDir;
                diskBitmap = diskCache.get(url,tempCacheDir);
                //有外存缓存就添加到内存
            }
            // A disk hit is promoted to memory, so the next into for this url is served by the
            // first tier.
            if (diskBitmap != null){
                memoryCache.addBitmapToCache(url,diskBitmap);
                imageView.setImageBitmap(diskBitmap);
            }else {
                //到网络
                new NetworkCache().load(imageView, url, new NetworkCache.INetReqCallback() {
                    @Override
                    public void response(Bitmap networkBitmap, String url) {
                        // A null bitmap from the network leaves the view unchanged and caches
                        // nothing.
                        if (networkBitmap != null) {
                            //添加的内存
                            memoryCache.addBitmapToCache(url, networkBitmap);
                            // Permission is checked again at callback time rather than reusing the
                            // earlier result.
                            if (KPermission.hasPermissions(imageView.getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                //保存到外存
                                diskCache.save(url, networkBitmap, tempCacheDir);
                            }
                            //显示
                            imageView.setImageBitmap(networkBitmap);
                        }
                    }
                });
            }

        }
        return this;
    }

    /**
     * Builds <SD card path>/LLSDK/cache; for example /sdcard/LLSDK/cache if getSDCardPath returns
     * /sdcard.
     */
    private File defaultCacheDir(){
        StringBuffer cacheDir = new StringBuffer();

        cacheDir.append(FileUtils.getSDCardPath())
                .append(File.separator)
                .append("LLSDK")
                .append(File.separator)
                .append("cache");

        return new File(cacheDir.toString());
    }
}
