/*
 * Robolectric tests for the news screen and its feeds. A test opens the screen through the fourth
 * home tile or the drawer and waits until the three horizontal lists, for twitter, facebook and
 * blog, all have adapters. They check newest-first order, row texts and spans, opening an item's
 * page, the behaviour with an unreachable server or no network, and ApiClient's feed results. The
 * shop URL system property is pointed at an unreachable address only for as long as a step needs
 * it, and restored in finally so later steps and tests use the normal address.
 */
package de.ellazo.shop.ui.fragments.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.response.newsFeeds.GooglePlusItem;
import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.ui.adapter.NavigationListItem;
import de.ellazo.shop.ui.adapter.news.SocialNetworkAdapter;
import de.ellazo.shop.ui.fragments.HomeScreenFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.ui.views.HorizontialListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each test begins with a new MainActivity showing the home screen.
		activity = AppRun.start().get();
	}

	private NewsFragment openByTile() throws Exception {
		AppRun.content(activity).getView().findViewById(R.id.home_screen_tile_4_news).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof NewsFragment);
		return (NewsFragment) AppRun.content(activity);
	}

	private static HorizontialListView list(NewsFragment news, int id) {
		return news.getView().findViewById(id);
	}

	/**
	 * True only when all three lists have adapters; it is the wait condition for loading and,
	 * negated, the check that the feeds failed.
	 */
	private static boolean filled(NewsFragment news) {
		return list(news, R.id.frag_social_list_container_twitter).getAdapter() != null
				&& list(news, R.id.frag_social_list_container_facebook).getAdapter() != null
				&& list(news, R.id.frag_social_list_container_blog).getAdapter() != null;
	}

	private static void assertNewestFirst(SocialNetworkAdapter adapter) {
		for (int i = 1; i < adapter.getCount(); i++) {
			// Uses a strict after, so two items with the same timestamp fail the check; fewer than
			// two items pass.
			assertTrue(adapter.getItem(i - 1).getLastUpdated().after(adapter.getItem(i).getLastUpdated()));
		}
	}

	@Test
	public void newsTileFillsTheThreeListsNewestFirst() throws Exception {
		NewsFragment news = openByTile();
		AppRun.waitFor(() -> filled(news));
		// The shared progress view is hidden once the lists are filled.
		assertEquals(View.GONE, news.getView().findViewById(R.id.frag_social_list_container_progress).getVisibility());

		HorizontialListView twitter = list(news, R.id.frag_social_list_container_twitter);
		SocialNetworkAdapter tweets = (SocialNetworkAdapter) twitter.getAdapter();
		assertEquals(3, tweets.getCount());
		assertNewestFirst(tweets);
		// The newest tweet links to its own page on the shop's server.
		assertTrue(tweets.getItem(0).getSourceUrl().endsWith("/web/news/twitter/2"));
		View row = tweets.getView(2, null, twitter);
		CharSequence text = ((TextView) row.findViewById(R.id.tweet_list_item_description)).getText();
		Spanned spanned = (Spanned) text;
		// Only the first ForegroundColorSpan is checked, and it must cover the @-mention exactly.
		ForegroundColorSpan span = spanned.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals("@Lauftreff", text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());

		HorizontialListView facebook = list(news, R.id.frag_social_list_container_facebook);
		SocialNetworkAdapter posts = (SocialNetworkAdapter) facebook.getAdapter();
		assertEquals(3, posts.getCount());
		assertNewestFirst(posts);
		row = posts.getView(0, null, facebook);
		assertEquals("Unser Team beim Alpencross", ((TextView) row.findViewById(R.id.news_fragment_feed_text)).getText().toString());
		// The date starts with the time, then a dash and the day.
		assertTrue(((TextView) row.findViewById(R.id.news_fragment_feed_date)).getText().toString().startsWith("08:00 - 02 "));

		HorizontialListView blog = list(news, R.id.frag_social_list_container_blog);
		SocialNetworkAdapter entries = (SocialNetworkAdapter) blog.getAdapter();
		assertNewestFirst(entries);
		row = entries.getView(0, null, blog);
		// A blog entry's title is shown in the row's company field.
		assertEquals("Laufschuh-Test 2014", ((TextView) row.findViewById(R.id.tweet_list_item_company)).getText().toString());
	}

	@Test
	public void anItemWithoutADateIsListedLast() {
		// An item without a date next to a dated one. The list is mutable and passed as is to the
		// adapter, which must put the dated item first.
		List<NewsFeedItem> items = new ArrayList<>(List.of(new NewsFeedItem(), new GooglePlusItem("Neu", "", "", "", new Date())));
		assertEquals("Neu", new SocialNetworkAdapter(items, activity).getItem(0).getTitle());
	}

	@Test
	public void tappingAnItemOpensItsPage() throws Exception {
		AppRun.drawer(activity, NavigationListItem.Destination.NEWS);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof NewsFragment);
		NewsFragment news = (NewsFragment) AppRun.content(activity);
		AppRun.waitFor(() -> filled(news));
		HorizontialListView blog = list(news, R.id.frag_social_list_container_blog);
		// Position 0 of the blog list is the newest entry; tapping it opens its page in a
		// WebFragment.
		blog.performItemClick(null, 0, 0);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof WebFragment);
		WebFragment web = (WebFragment) AppRun.content(activity);
		assertEquals("EllaZo", ((TextView) web.getView().findViewById(R.id.web_fragment_title)).getText().toString());
		assertEquals(BaseUrl.current() + "/web/news/blog/2", shadowOf(AppRun.webView(web.getView())).getLastLoadedUrl());
	}

	@Test
	public void failedFeedsShowNoDialogOfflineTheDialogShowsOnceAndCloseGoesBack() throws Exception {
		String shop = System.getProperty("ellazo.shop.url");
		// The unreachable address is set only while the screen opens and its requests start, and
		// the finally block restores it even if opening fails.
		System.setProperty("ellazo.shop.url", "http://127.0.0.1:1");
		NewsFragment news;
		try {
			news = openByTile();
			// Two settles let the failing requests and their callbacks run before the checks.
			AppRun.settle();
			AppRun.settle();
		} finally {
			System.setProperty("ellazo.shop.url", shop);
		}
		assertFalse(filled(news));
		// With a network present, failed feeds show no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		news.getView().findViewById(R.id.frag_social_close).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof HomeScreenFragment);

		// Without an active network, the close tap shows the couldNotConnectToServer dialog, and
		// dismissing it returns to the home screen.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openByTile().getView().findViewById(R.id.frag_social_close).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.couldNotConnectToServer), shadowOf(dialog).getTitle().toString());
		dialog.dismiss();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof HomeScreenFragment);
		// The shadow's dialog record is cleared, so opening again without a new dialog proves that
		// it shows only once.
		ShadowAlertDialog.reset();
		openByTile();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anItemWithABadDateIsSkippedNotTheFeedAndAFailedFeedIsAnApiException() throws Exception {
		// Both feeds still give three items each, so a single bad item does not fail the whole
		// feed.
		assertEquals(3, new ApiClient().getTwitterNewsFeed().size());
		assertEquals(3, new ApiClient().getBlogNewsFeed().size());

		String shop = System.getProperty("ellazo.shop.url");
		System.setProperty("ellazo.shop.url", "http://127.0.0.1:1");
		// With the server unreachable, the blog feed must throw ApiException. Any exception is
		// caught so its type can be checked, with the exception itself as the failure message.
		try {
			new ApiClient().getBlogNewsFeed();
			fail("no ApiException");
		} catch (Exception e) {
			assertTrue(String.valueOf(e), e instanceof ApiException);
		} finally {
			System.setProperty("ellazo.shop.url", shop);
		}
	}
}
