package pes.photo.smartslims.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One bitmap cache for the process, sized in bytes to a quarter of the runtime's max memory, so
 * the few pictures a screen keeps in it are not evicted while it runs.
 */
public class CacheManager {
	private static CacheManager	instance;
	private LruCache<String, Bitmap>	mMemoryCache;

	private CacheManager() {
		// maxMemory() is a long and can be Long.MAX_VALUE when there is no limit, so a quarter of
		// it may still not fit in an int.
		int cacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 4);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in bytes, the same unit as cacheSize.
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Synchronized so that two threads cannot each make an instance.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * Replaces what the key held.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		// Null when the key was never added or has been evicted.
		return mMemoryCache.get(key);
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}
}
