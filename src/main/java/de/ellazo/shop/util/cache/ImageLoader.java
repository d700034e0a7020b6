package de.ellazo.shop.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.a_2;
import com.squareup.picasso.ac;
import com.squareup.picasso.an;
import com.squareup.picasso.ap;
import com.squareup.picasso.as;
import com.squareup.picasso.au;
import com.squareup.picasso.aw;
import com.squareup.picasso.ba;
import com.squareup.picasso.be;
import com.squareup.picasso.bf;
import com.squareup.picasso.bj;
import com.squareup.picasso.m;
import com.squareup.picasso.q;
import com.squareup.picasso.y;

import de.ellazo.shop.constants.BasicAuthCredentials;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ah;
import okhttp3.aj;
import okhttp3.aq;
import okhttp3.at;
import okhttp3.b_2;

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
	List<be> mTargetList = new ArrayList<>();
	ah mOkAuthClient = null;
	com.squareup.picasso.ah mPicassoInstance = null;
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
	public final void loadImageUrl(String picUrl, ImageView imageView, m from) {
		// A null URL or view loads nothing and reports nothing.
		if (picUrl == null || imageView == null) {
			return;
		}
		Context context = imageView.getContext();
		getPicasso(context).a(picUrl).a(picassoLoaderTag).a(imageView, from);
	}

	/**
	 * Cancels (if exists) a image request for a image view earlier placed by .loadImage(...)
	 */
	public final void cancelImageLoading(ImageView imageView) {
		// Does nothing if no image was ever loaded, because the Picasso instance is not created
		// here.
		if (mPicassoInstance != null) {
			mPicassoInstance.a(imageView);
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
		be target = new be() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, an from) {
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
		aw requestCreator = getPicasso(context).a(url).a(picassoLoaderTag);
		long started = System.nanoTime();
		bj.a();
		if (requestCreator.c) {
			throw new IllegalStateException("Fit cannot be used with a Target.");
		}
		if (!requestCreator.b.a()) {
			// nothing to load: cancel any previous request for this target
			requestCreator.a.a(target);
			target.onPrepareLoad(requestCreator.d ? requestCreator.a() : null);
		} else {
			au request = requestCreator.a(started);
			String requestKey = bj.a(request);
			if (ac.a(requestCreator.f)) {
				// deliver directly from the memory cache if possible
				Bitmap bitmap = requestCreator.a.b(requestKey);
				if (bitmap != null) {
					requestCreator.a.a(target);
					// On this path onBitmapLoaded runs before loadBitmap returns, so the listener
					// fires on the calling thread.
					target.onBitmapLoaded(bitmap, an.MEMORY);
					return;
				}
			}
			target.onPrepareLoad(requestCreator.d ? requestCreator.a() : null);
			bf action = new bf(requestCreator.a, target, request, requestCreator.f, requestCreator.g,
					requestCreator.h, requestKey, requestCreator.i, requestCreator.e);
			requestCreator.a.a(action);
		}
	}

	public final com.squareup.picasso.ah getPicasso(Context context) {
		if (mOkAuthClient == null) {
			aj okHttpBuilder = new aj();
			// The authenticate override rebuilds the failed request with an Authorization header
			// from BasicAuthCredentials.getBasic().
			okHttpBuilder.q = new b_2() {
				@Override
				public okhttp3.an authenticate(at route, aq response) {
					return response
							.a
							.a()
							.a("Authorization", BasicAuthCredentials.getBasic())
							.a();
				}
			};
			mOkAuthClient = new ah(okHttpBuilder, (byte) 0);
		}

		// Only the first context passed in builds the instance. Later contexts are ignored.
		if (mPicassoInstance == null) {
			com.squareup.picasso.aj picassoBuilder = new com.squareup.picasso.aj(context);
			a_2 downloader = new a_2(mOkAuthClient);
			if (picassoBuilder.b != null) {
				throw new IllegalStateException("Downloader already set.");
			}
			picassoBuilder.b = downloader;
			Context appContext = picassoBuilder.a;
			// fill in the defaults for everything that was not set
			if (picassoBuilder.b == null) {
				picassoBuilder.b = bj.a(appContext);
			}
			if (picassoBuilder.d == null) {
				picassoBuilder.d = new y(appContext);
			}
			if (picassoBuilder.c == null) {
				picassoBuilder.c = new as();
			}
			if (picassoBuilder.f == null) {
				picassoBuilder.f = ap.a;
			}
			ba stats = new ba(picassoBuilder.d);
			q dispatcher = new q(appContext, picassoBuilder.c, com.squareup.picasso.ah.a, picassoBuilder.b,
					picassoBuilder.d, stats);
			mPicassoInstance = new com.squareup.picasso.ah(appContext, dispatcher, picassoBuilder.d, picassoBuilder.e,
					picassoBuilder.f, picassoBuilder.g, stats, picassoBuilder.h, picassoBuilder.i, picassoBuilder.j);
		}
		return mPicassoInstance;
	}

	/**
	 * Pause Loading Image Requests. Should be called in for example Activity.onPause()
	 */
	public final void pause() {
		if (mPicassoInstance != null) {
			q dispatcher = mPicassoInstance.f;
			// The message carries picassoLoaderTag, so it reaches the requests tagged in this
			// class.
			dispatcher.i.sendMessage(dispatcher.i.obtainMessage(11, picassoLoaderTag));
		}
	}

	/**
	 * Resume Loading Image Requests. Should be called in for example Activity.onResume().
	 */
	public final void resume() {
		if (mPicassoInstance != null) {
			q dispatcher = mPicassoInstance.f;
			dispatcher.i.sendMessage(dispatcher.i.obtainMessage(12, picassoLoaderTag));
		}
	}

	/**
	 * returns a bitmap loaded asynchronously (see ImageLoader.loadBitmap(...))
	 */
	public interface BitmapListener {
		public void onBitmapLoaded(Bitmap bitmap, String url);

	}
}
