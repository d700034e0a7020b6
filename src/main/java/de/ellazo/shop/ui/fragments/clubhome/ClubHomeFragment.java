/*
 * Builds the club start screen. For a known user it shows a greeting and a dots progress bar.
 * Without a user it shows login and register entries and, if a token exists, fetches the user
 * first. In both cases it requests slider data from the club API, and didReceivedJson turns that
 * into an endless pager of tappable images with a page indicator. onClick routes taps to
 * app-internal links, web views, the club card, coupon list or sub navigation. While the fragment
 * is resumed, it listens for club push notifications and redraws a badge on the news entry.
 */
package de.ellazo.shop.ui.fragments.clubhome;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.ActivityCommunicator.NotificationCause;
import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubToken;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.constants.WebViewUrl;
import de.ellazo.shop.inc.BadgeView;
import de.ellazo.shop.inc.IProgressBar;
import de.ellazo.shop.inc.endless.EndlessViewPager;
import de.ellazo.shop.ui.font.Font;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.clubcard.ClubCardFragment;
import de.ellazo.shop.ui.fragments.clublist.ClubCouponListFragment;
import de.ellazo.shop.ui.fragments.clubnavi.ClubSubNaviFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.ui.views.IImageView;
import de.ellazo.shop.ui.views.PageIndicator;
import de.ellazo.shop.util.cache.ImageLoader;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubHomeFragment extends AbsFragment implements OnClickListener, ActivityCommunicator.INotifiable {

    private static boolean isDisplayed = false;
    /**
     * Assigned to every slider image so that onClick can recognise slider taps in its switch. It
     * must stay a constant, because it is used as a case label.
     */
    private final int idImageView = -9999;
    private ClubUser clubUser;

    private EndlessViewPager sliderClub;
    private View mLoadingIndicator;
    private View mSliderLoadingIndocator;
    private TextView txtMessage;
    private TextView txtInfo;
    private IProgressBar progressBar;

    /* Factory */
    public static ClubHomeFragment newInstance(ClubUser clubUser) {
        ClubHomeFragment fragment = new ClubHomeFragment();
        Bundle data = new Bundle();

        if (clubUser != null)
            data.putString("kClubUserJson", clubUser.toJson());

        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int layoutId(Bundle arguments) {
        return R.layout.club_home_fragment;
    }

    @Override
    public void receivedUserInformation(ClubUser clubUser) {
        AppLogger.debug(String.format("Received User: %s", clubUser.toJson()));

        /* read from communicator */
        getCommunicator().getClubUser();
        this.clubUser = clubUser;

        /* show "greeter" view and text */
        viewById(R.id.rlLoggedInMenu).setVisibility(View.GONE);
        viewById(R.id.tvLoggedInName).setVisibility(View.VISIBLE);

        txtMessage.setText(String.format(getResources().getText(R.string.club_home_message_format).toString(), this.clubUser.name()));
        setUserDots(this.clubUser);

        txtMessage.postInvalidate();
        progressBar.postInvalidate();
        ((IProgressBar) viewById(R.id.progressBar)).startAnimation();

        /* update the sliders */
        mSliderLoadingIndocator.setVisibility(View.VISIBLE);
        // Reloading with the user adds their club card number to the slider request, so the
        // response can differ from the anonymous one.
        updateSlids(this.clubUser);
    }

    @Override
    protected void onCreateView(Bundle state, Bundle arguments) {
        AppLogger.verbose("onCreateView");

        getCommunicator().getClubUser();

        /* checking for the argument */
        if (arguments.containsKey("kClubUserJson")) {
            this.clubUser = ClubUser.fromJson(arguments.getString("kClubUserJson"));
        }
        else {
            this.clubUser = getCommunicator().getClubUser();
        }

        txtMessage = viewById(R.id.txtMessage);
        txtInfo = viewById(R.id.tvInfo);
        progressBar = viewById(R.id.progressBar);

        progressBar.setOnClickListener(this);

        mLoadingIndicator = viewById(R.id.mainloadinc_icon);
        mSliderLoadingIndocator = viewById(R.id.progressBarSlider);

        // With no user, the login menu is shown. If a token exists, the user is loaded and the
        // main spinner covers the wait. Otherwise the slider is requested right away without a
        // user id.
        if (clubUser == null) {
            ClubToken token = getCommunicator().intershopToken();

            if (token != null) {
                /* Getting userinformations from API */
                loadUserInfo(token);
                /* showing loading information */
                mLoadingIndicator.setVisibility(View.VISIBLE);
            }
            else {
                updateSlids(null);
            }

            /* show the logged-out menu */
            viewById(R.id.rlLoggedInMenu).setVisibility(View.VISIBLE);
            viewById(R.id.tvLoggedInName).setVisibility(View.GONE);

            /* adding listeners */
            viewById(R.id.txtLogin).setOnClickListener(this);
            viewById(R.id.txtNumber).setOnClickListener(this);
            viewById(R.id.txtRegister).setOnClickListener(this);
        }
        else {
            txtMessage.setText(String.format(getResources().getText(R.string.club_home_message_format).toString(), this.clubUser.name()));
            setUserDots(this.clubUser);


            /* show the "greeter" */
            viewById(R.id.rlLoggedInMenu).setVisibility(View.GONE);
            viewById(R.id.tvLoggedInName).setVisibility(View.VISIBLE);

            /* update the sliders */
            updateSlids(this.clubUser);
        }

        /**
         * Using Drawable R.drawable.club_slider
         * For calculating the needed Size.
         */
        Drawable drawable = getResources().getDrawable(R.drawable.club_slider);
        // The slider height keeps the club_slider drawable's aspect ratio at full screen width.
        // For example, a 1080 px screen and a 540 by 300 drawable give t = 2.0 and a height of
        // 600. Math.ceil rounds any fractional height up.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int drawableWidth = drawable.getIntrinsicWidth();
        float t = screenWidth / (float) drawableWidth;
        int height = (int) Math.ceil(drawable.getIntrinsicHeight() * t);

        /**
         * Add pager
         */
        sliderClub = viewById(R.id.club_directory_home_slider);
        sliderClub.getLayoutParams().height = height;
        /**
         * Menu entries
         */
        viewById(R.id.txtContent).setOnClickListener(this);
        viewById(R.id.txtClubNews).setOnClickListener(this);
        viewById(R.id.txtClubCard).setOnClickListener(this);
        viewById(R.id.llBack).setOnClickListener(this);

        /**
         * Updating custom font :)
         */
        updateFont(R.id.txtLoggedInName);
        updateFont(R.id.txtLogin);
        updateFont(R.id.txtLoginHint);
        updateFont(R.id.txtNumber);
        updateFont(R.id.txtRegister);
    }

    /**
     * Sets the progress bar to the user's dots and picks the hint text from three ranges. Up to
     * 450, including negatives, it shows the first text. From 451 to 599 it shows the "few dots
     * missing" text. From 600 up it shows the congratulation. For example, 500 dots gives the
     * second text.
     */
    private void setUserDots(ClubUser clubUser) {


        /* set dots */
        int dots = clubUser.dots();
        progressBar.setValue(dots);

        String info = "";

        if (dots <= 450) {
            info = "Ab 600 gesammelten dots erhältst du einen Club-Gutschein, den du bei deinem nächsten Einkauf einlösen kannst.";
        }
        else if (dots <= 599) {
            info = "Dir fehlen nur noch wenige dots, um einen Club-Gutschein zu erhalten! Kauf schnell noch etwas ein!";
        }
        else if (dots >= 600) {
            info = "Gratuliere! Ab 600 dots erhältst du in Kürze einen Club-Gutschein. Bitte beachte: dot-Stand sinkt durch Retouren.";
        }

        txtInfo.setText(info);
    }

    private void updateFont(int idResource) {
        // Applies the Fargo typeface from the font manager to the view with the given id, which
        // must be a TextView.
        TextView txt = viewById(idResource);
        txt.setTypeface(Font.manager().getFargo());
    }

    /**
     * Hides the slider spinner at once, then requests the slider JSON. The answer is handled in
     * didReceivedJson.
     */
    private void updateSlids(ClubUser clubUser) {
        mSliderLoadingIndocator.setVisibility(View.GONE);

        /* building and firing the slider request */
        String userId = null;

        if (clubUser != null)
            userId = clubUser.clubCardNumber();

        // Without a user, the URL ends after the xid. With card number 123, "&userId=123" is
        // appended.
        String command = String.format("%s/api/clubHome?os=android&xid=%s%s", BaseUrl.club(), getCommunicator().getXid(), (userId != null) ? String.format("&userId=%s", userId) : "");
        loadJson(command);
    }

    @Override
    protected void didReceivedJson(JSONObject jsonObject) {
        AppLogger.verbose(String.format("%s", "didReceivedJson"));

        /* response on detach... */
        if (isDetached())
            return;

        mLoadingIndicator.setVisibility(View.GONE);

        // If the slider key is missing, the loop condition fails at once and no views are built.
        JSONArray slider = jsonObject.optJSONArray("slider");

        Vector<View> views = new Vector<View>();

        for (int i = 0; slider != null && i < slider.length(); i++) {
            JSONObject item = slider.optJSONObject(i);
            /* read link */
            String link = item.optString("link");

            /* read image */
            String image = item.optString("image");

            // The link and title are stored on the view itself, because onClick receives only the
            // view.
            IImageView imageView = new IImageView(getActivity(), false);

            imageView.setObjectForKey("link", link);
            imageView.setObjectForKey("title", item.optString("title", null));
            // Sets the shared slider id, so each image reaches the idImageView case in onClick.
            imageView.setId(idImageView);
            imageView.setAdjustViewBounds(true);

            ImageLoader.INSTANCE.loadImageUrl(image, imageView);

            views.add(imageView);

            imageView.setClickable(true);
            /* add listener */
            imageView.setOnClickListener(this);
        }

        /* are there views? */
        if (views.size() > 0) {
            // The pager and indicator are updated only when at least one image exists. An empty
            // response leaves the current slider untouched.
            sliderClub.setViews(views);

            // The indicator is sized to the number of images, starts at page 0, and then follows
            // page changes as the pager's listener.
            PageIndicator dots = viewById(R.id.club_directory_home_slider_dots);
            dots.setNumberOfPages(views.size());
            dots.setSelectedPage(0);

            /* add observer */
            sliderClub.setOnEndlessPageChangeListener(dots);
        }
    }

    @Override
    public void onResume() {
        // The badge is refreshed on every resume, and notifications are registered here and
        // removed again in onPause. This means badge updates arrive only while the fragment is in
        // the foreground.
        super.onResume();

        /* reload badge */
        reloadBadge();

        getCommunicator().notifyInCaseOf(this, NotificationCause.CLUB_PUSH_NOTIFICATION);
        ((IProgressBar) viewById(R.id.progressBar)).startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must pair with the registration in onResume so that no notifications arrive while
        // the fragment is paused.
        getCommunicator().stopNotifyingInCaseOf(this, NotificationCause.CLUB_PUSH_NOTIFICATION);
    }

    private Vector<View> sampleViewsForEndlessSlider(int maxSlider) {
        Vector<View> views = new Vector<View>();

        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setAdjustViewBounds(true);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.club_slider));

            views.add(imageView);
        }

        return views;
    }

    private void reloadBadge() {
        // When the communicator reports new club news, a badge with the text "1" is drawn on the
        // club news entry. When it reports none, nothing is changed here.
        boolean newNotifications = getCommunicator().badgeValue();

        if (newNotifications) {
            /* marking... */
            View root = viewById(R.id.txtClubNews);
            BadgeView badge = new BadgeView(getActivity(), root);
            /* text */
            badge.setText("1");

            /* size */
            badge.setTextSize(16.0f);

            /* position */
            badge.setBadgePosition(2);

            /* background */
            badge.setBackgroundResource(R.drawable.clubbadge_background_shape);

            /* show */
            badge.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Logged in means a user is known and their status reports logged in. Only the club card
        // and club news entries depend on this.
        boolean loggedIn = clubUser != null && clubUser.status().isLoggedIn();

        switch (v.getId()) {
            case idImageView:
                /* tapped slider element */
                String openUrl = (String) ((IImageView) v).getObjectForKey("link");
                AppLogger.verbose(String.format("onClick OPEN: %s", openUrl));

                /* fire it on the communicator */

                if (openUrl != null && openUrl.startsWith("spsa://")) {
                    /* app-internal link, resolved by the communicator */
                    Uri uri = Uri.parse(openUrl);
                    getCommunicator().openFragmentBySchema(uri.getHost(), uri);
                }
                else if ((openUrl != null && openUrl.startsWith("http://")) || (openUrl.startsWith("https://"))) {
                    /* title for the web view, if any */
                    String title = (String) ((IImageView) v).getObjectForKey("title");
                    // If the slider item has no title, "MEMBERS CLUB" is used as the web view
                    // title.
                    WebFragment fragment = WebFragment.newInstance(openUrl, title != null ? title : "MEMBERS CLUB");
                    getCommunicator().showNextFragment(fragment);
                }

                break;

            case R.id.txtLogin:
                // Login and number entries both open the club login page, and the tapped entry's
                // own text becomes the page title.
                openWebView(WebViewUrl.CLUB_LOGIN.url, ((TextView) v).getText().toString());
                break;

            case R.id.llBack:
                getActivity().onBackPressed();
                break;

            case R.id.txtNumber:
                openWebView(WebViewUrl.CLUB_LOGIN.url, ((TextView) v).getText().toString());
                break;

            case R.id.txtRegister:
                openWebView(WebViewUrl.CLUB_NEW_CUSTOMER.url, ((TextView) v).getText().toString());
                break;

            case R.id.progressBar:
            // Taps on the dots bar open the dots web page only when the network is reachable.
            // Otherwise the no-network dialog is shown.
            case R.id.txtDots:
                /* check for network */
                if (isNetworkReachable()) {
                    /* load the dots url */
                    WebFragment dotsFragment = WebFragment.newInstance(WebViewUrl.DOTS.url, "MEMBERS CLUB");

                    getCommunicator().showNextFragment(dotsFragment);
                }
                else {
                    getCommunicator().showNoNetworkDialog();
                }

                break;

            case R.id.txtClubCard:
                // Only logged-in users get the club card. Everyone else gets the not-a-member
                // dialog.
                if (loggedIn) {
                    if (clubUser != null) {
                        ClubCardFragment fragment = ClubCardFragment.newInstance(clubUser);
                        getCommunicator().showNextFragment(fragment);
                    }
                }
                else
                    getCommunicator().showNotAMemberDialog();
                break;

            case R.id.txtClubNews:
                // The coupon list uses the same login rule as the club card.
                if (loggedIn) {
                    BaseFragment fragment = ClubCouponListFragment.newInstance(clubUser);
                    getCommunicator().showNextFragment(fragment);
                }
                else {
                    getCommunicator().showNotAMemberDialog();
                }
                break;

            case R.id.txtContent:
                /* check for network */
                if (isNetworkReachable()) {
                    AbsFragment fragment = ClubSubNaviFragment.newInstance();
                    getCommunicator().showNextFragment(fragment);
                }
                else {
                    getCommunicator().showNoNetworkDialog();
                }
                break;
            default:
                break;
        }

        v.startAnimation(clickAnimation);
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void openWebView(String webFragmentUrl, String userId, String title) {
        String url = property(webFragmentUrl);

        /* set debug text */
        AppLogger.verbose(String.format("openWebView URL: %s%s", url, userId != null ? userId : ""));

        /* open web view  */
        getCommunicator().showNextFragment(WebFragment.newInstance(url, userId, title, true));
    }

    /**
     * Opens the given URL unchanged in a web fragment with no user id, and adds it to the
     * communicator's fragment stack.
     */
    private void openWebView(String webFragmentUrl, String title) {

        /* set debug text */
        AppLogger.verbose(String.format("openWebView URL: %s", webFragmentUrl));

        /* open web view  */
        getCommunicator().showNextFragment(WebFragment.newInstance(webFragmentUrl, null, title, true));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.verbose("onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.verbose("onDetach");

    }

    @Override
    public void onNotificationIssued(NotificationCause cause) {
        // Only club push notifications trigger a badge reload. Other causes are ignored.
        if (cause == NotificationCause.CLUB_PUSH_NOTIFICATION) {
            reloadBadge();
        }

    }
}
