/*
 * Glide URL model whose cache key is only the URL path, so addresses that differ just in host or
 * query string share one cached entry. equals additionally requires the full keys from GlideUrl to
 * match.
 */
package app.util;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * @Description : 自定义Glide 缓存 Key <br/>
 */
public class UrlCacheKey extends GlideUrl {

    public String url;

    public UrlCacheKey(String url) {
        super(url);
        this.url = url;
    }

    public String getUrlPath() {
        String result = "";
        try {
            URL url2 = new URL(url);
            result = url2.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getBaseCacheKey() {
        return super.getCacheKey();
    }

    @Override
    public boolean equals(Object o) {
        // Two keys are equal only when the inherited check and the full base keys both agree,
        // which is stricter than comparing getCacheKey paths.
        boolean isEqual = super.equals(o);
        if (o instanceof UrlCacheKey) {
            isEqual = isEqual && TextUtils.equals(getBaseCacheKey(), ((UrlCacheKey) o).getBaseCacheKey());
        }
        return isEqual;
    }

    @Override
    public String getCacheKey() {
        return getUrlPath();
    }
}
