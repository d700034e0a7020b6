package de.ellazo.shop.ui.fragments.webfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.constants.WebViewUrl;
import de.ellazo.shop.ui.adapter.NavigationListItem;
import de.ellazo.shop.ui.fragments.FavoritesFragment;
import de.ellazo.shop.ui.fragments.HomeScreenFragment;
import de.ellazo.shop.ui.fragments.clubhome.ClubHomeFragment;
import de.ellazo.shop.ui.fragments.news.NewsFragment;
import de.ellazo.shop.ui.views.CustomWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = AppRun.start().get();
	}

	/** Taps the drawer row of destination and waits for a WebFragment. */
	private WebFragment openRow(NavigationListItem.Destination destination) throws Exception {
		AppRun.drawer(activity, destination);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof WebFragment);
		// This cast holds because waitFor has already confirmed the content type.
		return (WebFragment) AppRun.content(activity);
	}

	private static String title(WebFragment fragment) {
		return ((TextView) fragment.getView().findViewById(R.id.web_fragment_title)).getText().toString();
	}

	@Test
	public void drawerRowsOpenTheirPagesAndBackWalksTheHistoryFirst() throws Exception {
		WebFragment services = openRow(NavigationListItem.Destination.OTHER_SERVICES);
		assertEquals("Services", title(services));
		// The expected address is built from BaseUrl.current(), so the test follows whichever base
		// URL is configured.
		assertEquals(BaseUrl.current() + "/services?From=IPhoneApp", shadowOf(AppRun.webView(services.getView())).getLastLoadedUrl());

		WebFragment account = openRow(NavigationListItem.Destination.MY_ACCOUNT);
		assertEquals("Mein Konto", title(account));
		WebView web = AppRun.webView(account.getView());
		assertEquals(BaseUrl.current() + "/account?From=IPhoneApp", shadowOf(web).getLastLoadedUrl());

		// With history available, back must go back inside the WebView exactly once and leave the
		// same fragment showing.
		shadowOf(web).setCanGoBack(true);
		activity.onBackPressed();
		AppRun.settle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(AppRun.content(activity) == account);

		shadowOf(web).setCanGoBack(false);
		// Without WebView history, the fragment's own back button pops to the earlier Services
		// fragment, and it must be that same instance.
		account.getView().findViewById(R.id.btn_back).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) == services);
	}

	@Test
	public void linksOfThePageOpenDialerStoreAppScreensOrHome() throws Exception {
		WebView web = AppRun.webView(openRow(NavigationListItem.Destination.MY_ACCOUNT).getView());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A true result means the app handled the link itself. A tel: link becomes an ACTION_DIAL
		// intent with the URI unchanged.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:+4912345678900"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+4912345678900", dial.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=de.ellazo.shop"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// The app's own pages return false, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(web, BaseUrl.current() + "/services?From=IPhoneApp"));

		assertTrue(client.shouldOverrideUrlLoading(web, "spsa://favorites/"));
		AppRun.waitFor(() -> AppRun.content(activity) instanceof FavoritesFragment);

		// The account page is opened again because the favorites link replaced the content.
		WebFragment account = openRow(NavigationListItem.Destination.MY_ACCOUNT);
		web = AppRun.webView(account.getView());
		client = shadowOf(web).getWebViewClient();
		// An unknown spsa host is still consumed, but it leaves the current fragment in place.
		assertTrue(client.shouldOverrideUrlLoading(web, "spsa://nowhere/"));
		AppRun.settle();
		assertTrue(AppRun.content(activity) == account);

		// The base URL's root page is intercepted and leads to the home screen.
		assertTrue(client.shouldOverrideUrlLoading(web, BaseUrl.current() + "/?From=IPhoneApp"));
		AppRun.waitFor(() -> AppRun.content(activity) instanceof HomeScreenFragment);
	}

	@Test
	public void schemaHostsOpenTheirDrawerDestinations() throws Exception {
		activity.openFragmentBySchema("news", null);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof NewsFragment);
		// Passing the uppercase CLUB checks that the host is matched regardless of case.
		activity.openFragmentBySchema("CLUB", null);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ClubHomeFragment);
		activity.openFragmentBySchema("home", null);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof HomeScreenFragment);
	}

	/** The response headers of url, as the page's script hands them to processHTML. */
	private static String headers(String url) throws Exception {
		// The connection is made directly, not through the WebView, so the headers are exactly
		// what the server sends.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
			// The status line is listed under a null key and is skipped. Each header adds its
			// lowercased name and first value, for example "x-spsa-token-status: OK" followed by
			// CRLF.
			if (h.getKey() != null) {
				sb.append(h.getKey().toLowerCase()).append(": ").append(h.getValue().get(0)).append("\r\n");
			}
		}
		c.disconnect();
		return sb.toString();
	}

	/**
	 * These are the card number and password the club login URL is expected to accept.
	 */
	private static final String CARD = "345678901", PASSWORD = "geheim";

	@Test
	public void clubLoginPageHandsItsTokenToTheAppAndGoesBack() throws Exception {
		// Clearing the stored token lets the assertNull checks below prove that no earlier login
		// leaks in.
		activity.getSharedPreferences("kPREF_TOKEN", 0).edit().clear().commit();
		openRowThenClubLogin();
		WebFragment login = (WebFragment) AppRun.content(activity);
		CustomWebView web = (CustomWebView) AppRun.webView(login.getView());
		assertEquals(WebViewUrl.CLUB_LOGIN.url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Starting the page on the club login URL sets the origin that processHTML's headers are
		// judged against, as the later localhost case shows.
		client.onPageStarted(web, WebViewUrl.CLUB_LOGIN.url, null);

		// Wrong credentials give a page without token headers, so no token is stored.
		web.processHTML(headers(WebViewUrl.CLUB_LOGIN.url + "?cardNumber=wrong&password=x"));
		assertNull(activity.intershopToken());

		String ok = headers(WebViewUrl.CLUB_LOGIN.url + "?cardNumber=" + CARD + "&password=" + PASSWORD);
		assertTrue(ok, ok.contains("x-spsa-token-status: OK"));
		// Headers missing the secret line, and headers whose status reads ERROR, must each be
		// rejected.
		web.processHTML(ok.replaceAll("x-spsa-token-secret[^\n]*\n", ""));
		web.processHTML(ok.replace("x-spsa-token-status: OK", "x-spsa-token-status: ERROR"));
		assertNull(activity.intershopToken());
		// a page off the club's origin hands over no token
		client.onPageStarted(web, "http://localhost:1/login", null);
		web.processHTML(ok);
		AppRun.settle();
		assertNull(activity.intershopToken());

		// With the club origin restored, the complete headers store the token and switch the
		// content to the club home.
		client.onPageStarted(web, WebViewUrl.CLUB_LOGIN.url, null);
		web.processHTML(ok);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ClubHomeFragment);
		// The stored token carries the alias "club-" plus the card number.
		assertTrue(activity.intershopToken().toJson().contains("club-" + CARD));
		AppRun.waitFor(() -> activity.getClubUser() != null);
		assertEquals(CARD, activity.getClubUser().clubCardNumber());
	}

	private void openRowThenClubLogin() throws Exception {
		AppRun.drawer(activity, NavigationListItem.Destination.CLUB);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ClubHomeFragment);
		AppRun.settle();
		// Tapping the login text on the club home opens the login page in a WebFragment.
		AppRun.content(activity).getView().findViewById(R.id.txtLogin).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof WebFragment);
	}

	@Test
	public void basicAuthChallengesAreAnsweredWithTheSettings() throws Exception {
		// The credentials are set before the row opens and cleared in finally, so other tests
		// never see them.
		System.setProperty("ellazo.auth.user", "shopuser");
		System.setProperty("ellazo.auth.pass", "geheim");
		try {
			WebView web = AppRun.webView(openRow(NavigationListItem.Destination.MY_ACCOUNT).getView());
			// This array records what the client passes to the handler: the user and password on
			// proceed, or "cancelled" on cancel.
			String[] answer = new String[2];
			HttpAuthHandler handler = new HttpAuthHandler() {
				@Override
				public void proceed(String user, String password) {
					answer[0] = user;
					answer[1] = password;
				}

				@Override
				public void cancel() {
					answer[0] = "cancelled";
				}
			};
			shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "127.0.0.1", "shop");
			assertEquals("shopuser", answer[0]);
			assertEquals("geheim", answer[1]);
			// another host gets no credentials
			shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "other.example", "shop");
			assertEquals("cancelled", answer[0]);
		} finally {
			System.clearProperty("ellazo.auth.user");
			System.clearProperty("ellazo.auth.pass");
		}
	}
}
