package de.ellazo.shop.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.ellazo.shop.constants.BasicAuthCredentials;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/*
 * Is a singleton that stores an image data cache to avoid double loading of images. (it uses Picasso internally)
 * Internally there exists one pool of images for all methods.
 */
public enum ImageLoader {
	/**
	 * Enum singleton. The OkHttp client and the Picasso instance are created lazily on first use
	 * and then shared by all callers.
	 */
	INSTANCE;
	List<Target> mTargetList = new ArrayList<>();
	OkHttpClient mOkAuthClient = null;
	Picasso mPicassoInstance = null;
	/**
	 * Every request is tagged with this one object, so pause and resume act on all loads started
	 * here together.
	 */
	private final Object picassoLoaderTag = new Object();

	/**
	 * Loads a image from a given url to an image view using Picasso Loader
	 */
	public final void loadImageUrl(String picUrl, ImageView imageView) {
		loadImageUrl(picUrl, imageView, null);
	}

	/**
	 * Loads a image from a given url to an image view using Picasso Loader
	 */
	public final void loadImageUrl(String picUrl, ImageView imageView, Callback callback) {
		// A null URL or view loads nothing and reports nothing.
		if (picUrl == null || imageView == null) {
			return;
		}
		Context context = imageView.getContext();
		getPicasso(context).load(picUrl).tag(picassoLoaderTag).into(imageView, callback);
	}

	/**
	 * Cancels (if exists) a image request for a image view earlier placed by .loadImage(...)
	 */
	public final void cancelImageLoading(ImageView imageView) {
		// Does nothing if no image was ever loaded, because the Picasso instance is not created
		// here.
		if (mPicassoInstance != null) {
			mPicassoInstance.cancelRequest(imageView);
		}
	}

	/**
	 * Loads a image from a given url or a cache directly as a bitmap.
	 *
	 * @param context  current Context
	 * @param url      url of image to be loaded or cached.
	 * @param listener called with the bitmap after loading/caching it.
	 */
	public final void loadBitmap(Context context, final String url, final BitmapListener listener) {
		// The listener is reached only on success. Failures and preparation call nothing.
		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				mTargetList.remove(this);
				if (listener != null) {
					listener.onBitmapLoaded(bitmap, url);
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};
		// Targets stay in mTargetList from before the request starts until a bitmap arrives.
		mTargetList.add(target);
		// A bitmap in the memory cache is delivered before this returns, on the calling thread.
		getPicasso(context).load(url).tag(picassoLoaderTag).into(target);
	}

	public final Picasso getPicasso(Context context) {
		if (mOkAuthClient == null) {
			// The authenticate override rebuilds the failed request with an Authorization header
			// from BasicAuthCredentials.getBasic().
			mOkAuthClient = new OkHttpClient.Builder().authenticator(new Authenticator() {
				@Override
				public Request authenticate(Route route, Response response) {
					return response.request().newBuilder()
							.header("Authorization", BasicAuthCredentials.getBasic())
							.build();
				}
			}).build();
		}

		// Only the first context passed in builds the instance. Later contexts are ignored.
		if (mPicassoInstance == null) {
			mPicassoInstance = new Picasso.Builder(context)
					.downloader(new OkHttp3Downloader(mOkAuthClient))
					.build();
		}
		return mPicassoInstance;
	}

	/**
	 * Pause Loading Image Requests. Should be called in for example Activity.onPause()
	 */
	public final void pause() {
		if (mPicassoInstance != null) {
			// Only the requests tagged in this class are paused.
			mPicassoInstance.pauseTag(picassoLoaderTag);
		}
	}

	/**
	 * Resume Loading Image Requests. Should be called in for example Activity.onResume().
	 */
	public final void resume() {
		if (mPicassoInstance != null) {
			mPicassoInstance.resumeTag(picassoLoaderTag);
		}
	}

	/**
	 * returns a bitmap loaded asynchronously (see ImageLoader.loadBitmap(...))
	 */
	public interface BitmapListener {
		public void onBitmapLoaded(Bitmap bitmap, String url);

	}
}
