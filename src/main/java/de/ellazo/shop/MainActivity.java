/*
 * Hosts the app's main screen: a side drawer with a navigation list next to one content container,
 * whose screen is swapped by fragment transactions, plus a bottom overlay of two buttons and a
 * slot for a search bar. On creation it updates the rating prompt counters, builds the drawer and
 * starts loading the navigation tree; the first home screen is added only when that tree arrives,
 * and a load failure goes through the shared connection-problem dialog. Navigation calls funnel
 * into setContentFragment and back presses into onBackPressed and popFragment, and both consult
 * currentFragment and the mInstanceStateSaveCalled flag, which blocks fragment transactions from
 * the save-state point until the next resume. The network receiver is registered in onResume and
 * the location updates and favorites store are stopped or closed in onPause, while the basket and
 * favorites stores keep the overlay's count badges current.
 */
package de.ellazo.shop;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sbstrm.appirater.AppRater;

import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.api.response.Filter;
import de.ellazo.shop.api.task.navigation.NavigationTreeTask;
import de.ellazo.shop.constants.WebViewUrl;
import de.ellazo.shop.debug.Catcher;
import de.ellazo.shop.ui.adapter.NavigationListAdapter;
import de.ellazo.shop.ui.adapter.NavigationListItem;
import de.ellazo.shop.ui.font.Font;
import de.ellazo.shop.ui.fragments.ActionBarFragment;
import de.ellazo.shop.ui.fragments.ActionBarFragment.CheckoutLayout;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.BaseFragment.NavOverlayDisplay;
import de.ellazo.shop.ui.fragments.BasketFragment;
import de.ellazo.shop.ui.fragments.FavoritesFragment;
import de.ellazo.shop.ui.fragments.HomeScreenFragment;
import de.ellazo.shop.ui.fragments.ProductDetailsFragment;
import de.ellazo.shop.ui.fragments.ProductFilterFragment;
import de.ellazo.shop.ui.fragments.ProductFragment;
import de.ellazo.shop.ui.fragments.SearchBarFragment;
import de.ellazo.shop.ui.fragments.SearchResultFragment;
import de.ellazo.shop.ui.fragments.ShopHomeFragment;
import de.ellazo.shop.ui.fragments.branches.BranchOverViewFragment;
import de.ellazo.shop.ui.fragments.category.CategoryFragment;
import de.ellazo.shop.ui.fragments.clubhome.ClubHomeFragment;
import de.ellazo.shop.ui.fragments.news.NewsFragment;
import de.ellazo.shop.ui.fragments.scanner.ActualCatalogFragment;
import de.ellazo.shop.ui.fragments.scanner.ScannerFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.util.ApplicationLocationManager;
import de.ellazo.shop.util.dao.DAOBasket;
import de.ellazo.shop.util.dao.DAOFavorites;
import de.ellazo.shop.util.dao.IDatabaseObserver;

import app.log.AppLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.security.KeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ClubMainActivity implements Handler.Callback, AdapterView.OnItemClickListener {

    /**
     * Package name of the running app, copied into this static on each onCreate so code without a
     * Context can read it; it is null until the first instance is created.
     */
    public static String PACKAGE_NAME;
    public static final int SHOP_FRAGMENT = 1;
    public static final int START_FRAGMENT = 0;

    /**
     * Latest created instance, held weakly so the static field does not keep a destroyed activity
     * alive; initWithFirstFragment reads it when the navigation tree arrives.
     */
    private static WeakReference<MainActivity> mainActivityWeakReference = null;


    /**
     * Connection-problem dialogs appear only for priorities whose enum ordinal is at least this
     * one's; setLowestPriorityToTriggerAction changes the threshold, which starts at HIGH.
     */
    private ActivityCommunicator.Priority LOWEST_PRIORITY_TO_TRIGGER_ACTION = ActivityCommunicator.Priority.HIGH;


    DrawerLayout mDrawer;
    RelativeLayout mDrawerContentLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private NavigationListAdapter navigation_list_adapter;
    private LinearLayout mNavigationOverlay;
    ImageButton mFakeToggleButton;
    private ImageView mUserClueImageView;
    /**
     * Message codes that handleMessage receives 500 ms after the user clue's show or hide
     * animation starts.
     */
    public static final int MESSAGE_SHOW_ANIMATION_FINISHED = 0, MESSAGE_HIDE_ANIMATION_FINISHED = 1;


    // state and local variables
    private boolean isInScanner = false;


    private SearchBarFragment mSearchBarFragment;
    /**
     * Selection map handed over by the two-argument showProductCollection and read back through
     * getSelectionFilter; it is stored as given and is not cleared by the other
     * showProductCollection overload.
     */
    private TreeMap<String, String> mSelectionFilterMap;

    /**
     * Window width in pixels, read once in onCreate; it sizes the drawer content and turns the
     * drawer's slide fraction into pixels.
     */
    int mWindowWidth;

    /**
     * Network connectivity
     */
    DAOBasket mDAOBasket;
    private DAOFavorites mDAOFavorites;
    /**
     * Listens for connectivity changes while the activity is resumed and tells the basket store
     * when a network comes up.
     */
    private final BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile and Wi-Fi both count, and a connecting network already counts as up.
            final boolean isConnected = (isUp(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ||
                    isUp(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));

            if (isConnected) {
                AppLogger.log("BroadcastReceiver connect");

                // The basket store is told only when it reports itself offline, so repeated
                // broadcasts while it is online do nothing.
                if (!daoBasket().isConnected()) {
                    mDAOBasket.notifyNetworkAvailable(MainActivity.this);
                }

            } else {
                AppLogger.log("BroadcastReceiver disconnect");
            }
        }

        private boolean isUp(NetworkInfo activeNetworkInfo) {
            return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
        }
    };


    /**
     * Product filter shared between screens; setting it to null also resets
     * ProductFilterFragment's filter.
     */
    private Filter mCurrentFilter = null;


    // Selection variables
    private String categoryId;

    /**
     * Four category slots filled by index through setCategoryAtIndex; each starts as a single
     * space, and an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private String[] mCategoryIndex;

    /**
     * True while a connection-problem dialog is pending or on screen, so handleConnectionProblem
     * shows at most one at a time.
     */
    boolean handleProblemTriggered;


    private ApplicationLocationManager locationManager;

    /**
     * Cached navigation tree; once set, getNavigationTree answers from it without starting a task.
     */
    JSONObject mNavigationTree;
    /**
     * Task currently loading the tree, kept so concurrent getNavigationTree calls don't start a
     * second load; failedToLoad clears it.
     */
    NavigationTreeTask navigationTreeTask;


    /**************************** Android lifecycle **********************************/


    @Override
    public SharedPreferences sharedPreferences(String name) {
        // Private mode keeps each named preference file readable only by this app.
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh instance starts with fragment transactions allowed.
        mInstanceStateSaveCalled = false;
        mainActivityWeakReference = new WeakReference<>(this);


        new Catcher();
        Font.init(getAssets());

        PACKAGE_NAME = getApplicationContext().getPackageName();


        // network
        getNavigationTree(null);


        // Rating layer
        final boolean testMode = getResources().getBoolean(R.bool.appirater_test_mode);
        // Rating prompt state lives in its own preference file; the same file is read again below
        // to count an event.
        final SharedPreferences prefs = getSharedPreferences(getPackageName() + ".appirater", Context.MODE_PRIVATE);
        // && binds tighter than ||, so this reads as test mode, or neither declined nor already
        // rated.
        if (testMode || (!prefs.getBoolean("dontshow", false)) && !(prefs.getBoolean("rateclicked", false))) {
            final SharedPreferences.Editor editor = prefs.edit();

            if (testMode) {
                // In test mode the dialog shows on every creation and no counter is touched in
                // this block.
                AppRater.showRateDialog(MainActivity.this, editor);
            } else {

                // Increment launch counter
                long launch_count = prefs.getLong("launch_count", 0);
                long event_count = prefs.getLong("event_count", 0);
                long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                long date_reminderPressed = prefs.getLong("date_reminder_pressed", 0);

                // When the installed version code differs from the stored one, launch and event
                // counts restart so each version waits its own number of launches; a failure
                // reading package info leaves the counters as read.
                try {
                    final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    final int oldVersionCode = prefs.getInt("versioncode", 0);

                    if (oldVersionCode != versionCode) {
                        // launch_count is not written here; it is stored after the increment
                        // below, so the first launch of a new version stores 1.
                        launch_count = 0;
                        event_count = 0;
                        editor.putLong("event_count", event_count);
                    }
                    editor.putInt("versioncode", versionCode);
                } catch (Exception e) {
                }

                launch_count++;
                editor.putLong("launch_count", launch_count);


                // Get date of first launch
                if (date_firstLaunch == 0) {
                    // Only the very first launch stamps this time, since later launches find a
                    // non-zero value.
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", date_firstLaunch);
                }

                // Wait at least n days before opening
                if (launch_count >= getResources().getInteger(R.integer.appirater_launches_until_prompt)) {
                    // Days become milliseconds: with 3 configured days, 3 * 24 * 60 * 60 gives
                    // 259200 seconds and * 1000L gives 259200000 ms. After enough launches, either
                    // enough elapsed time or enough events makes the prompt due.
                    if (System.currentTimeMillis() >= date_firstLaunch +
                            (getResources().getInteger(R.integer.appirater_days_until_prompt) * 24 * 60 * 60 * 1000L) || (event_count >= getResources().getInteger(R.integer.appirater_events_until_prompt))) {

                        // A prompt never postponed shows at once; after a remind-later press, the
                        // remind-later days, converted the same way, must have passed since that
                        // press.
                        if (date_reminderPressed == 0) {
                            AppRater.showRateDialog(this, editor);
                        } else {
                            if (System.currentTimeMillis() >= date_reminderPressed + (getResources().getInteger(R.integer.appirater_remind_later_days) * 24 * 60 * 60 * 1000L)) {
                                AppRater.showRateDialog(this, editor);
                            }
                        }
                    }
                }

                // commit writes synchronously, so the counters are stored before the event counter
                // below reads the same file.
                editor.commit();
            }
        }


        // track event for appirater
        final boolean testMode2 = getResources().getBoolean(R.bool.appirater_test_mode);
        // Each creation also counts as one event while prompting is still possible; after a
        // version change reset event_count to 0 above, this leaves it at 1.
        final SharedPreferences prefs2 = getSharedPreferences(getPackageName() + ".appirater", Context.MODE_PRIVATE);
        if (testMode2 || (!prefs2.getBoolean("dontshow", false)) && !(prefs2.getBoolean("rateclicked", false))) {
            long event_count = prefs2.getLong("event_count", 0);
            ++event_count;
            SharedPreferences.Editor editor = prefs2.edit();
            editor.putLong("event_count", event_count).apply();
        }


        // reset the stored flow preferences
        SharedPreferences.Editor flowEditor = getSharedPreferences(getString(R.string.pref_name_flow), Context.MODE_PRIVATE).edit();
        // Flow preferences are wiped on every creation, so no stored flow state carries into a new
        // instance of this screen.
        flowEditor.clear();
        flowEditor.apply();


        // Specifying layout
        setContentView(R.layout.activity_main_slider);
        mCategoryIndex = new String[]{" ", " ", " ", " "};

        this.getWindow().setFormat(PixelFormat.UNKNOWN);

        mDrawer = (DrawerLayout) findViewById(R.id.navigation_drawer);
        final ListView navigationList = (ListView) findViewById(R.id.navigation_items);
        mDrawerContentLayout = (RelativeLayout) findViewById(R.id.navigationContent);
        final ImageButton toggle = (ImageButton) findViewById(R.id.toggleSlider);
        mFakeToggleButton = (ImageButton) findViewById(R.id.toggleSliderFake);
        mUserClueImageView = (ImageView) findViewById(R.id.userClue);
        // The clue image starts hidden; showUserClue makes it visible.
        mUserClueImageView.setVisibility(View.GONE);

        Animation a = AnimationUtils.loadAnimation(this, R.anim.pop_back);
        mUserClueImageView.startAnimation(a);

        mActionBar = new ActionBarFragment();
        // The action bar fragment is set up before any content screen, so setContentFragment and
        // onBackPressed can reach mActionBar.
        getSupportFragmentManager().beginTransaction().replace(R.id.actionBarFrame, mActionBar).commit();


        mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = mDrawerContentLayout.getLayoutParams();
        // The drawer content is made as wide as the window, so an open drawer covers the full
        // screen.
        layoutParams.width = mWindowWidth;
        mDrawerContentLayout.setLayoutParams(layoutParams);
        mDrawerContentLayout.invalidate();


        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.drawable.ic_drawer, R.string
                .drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when open; on a 1080 px window a
                // half-open drawer gives 540 px, and the fake toggle becomes visible once that
                // exceeds the button's own width.
                float offSet = mWindowWidth * slideOffset;

                if (offSet > mFakeToggleButton.getWidth()) {
                    mFakeToggleButton.setVisibility(View.VISIBLE);
                }
                else {
                    mFakeToggleButton.setVisibility(View.INVISIBLE);
                }
            }

            /**
             * Called when a drawer has settled in a completely open state.
             * The drawer is interactive at this point.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The content screen hears about the drawer only if one exists and is attached;
                // before the first home screen arrives the lookup returns null.
                BaseFragment cf = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
                if (cf != null && !cf.isDetached())
                    cf.sliderMenuStateChanged(true);
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                BaseFragment cf = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
                if (cf != null && !cf.isDetached())
                    cf.sliderMenuStateChanged(false);
            }
        };

        /** Set the drawer toggle as the DrawerListener */
        mDrawer.setDrawerListener(mActionBarDrawerToggle);
        // Closing is always allowed, but opening is skipped while preventDrawerOpen is set.
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // is slider open
                if (mDrawer.isDrawerOpen(mDrawerContentLayout)) {
                    mDrawer.closeDrawer(mDrawerContentLayout);
                } else {
                    if (!preventDrawerOpen) {
                        mDrawer.openDrawer(mDrawerContentLayout);
                    }
                }
            }
        });


        // Item order here is the order the click handler later resolves by position.
        navigation_list_adapter = populateNavigationList();
        navigationList.setAdapter(navigation_list_adapter);
        navigationList.setOnItemClickListener(this);

        mNavigationOverlay = (LinearLayout) findViewById(R.id.navOverlay);

        // API level 10 (GINGERBREAD_MR1) and below get a separate overlay background drawable.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mNavigationOverlay.setBackgroundResource(R.drawable.page_buttons_gingerbread);
        }
        else {
            mNavigationOverlay.setBackgroundResource(R.drawable.page_buttons2);
        }


        setMemberIsLoggedIn(getClubUser() != null);

    }

    /**
     * True after onPause, onStop or onSaveInstanceState until onResume or a restore; while set,
     * fragment transactions and back presses are not run, because committing a transaction after
     * state is saved throws an IllegalStateException.
     */
    private boolean mInstanceStateSaveCalled = false;

    @Override
    protected void onResume() {
        mInstanceStateSaveCalled = false;

        // network
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, so broadcasts arrive only while the screen
        // is in the foreground.
        registerReceiver(networkStateReceiver, filter);
        super.onResume();

        // Location
        if (locationManager == null) {
            locationManager = new ApplicationLocationManager(this);
        }


        /** Refresh DAO data */
        daoFavorites();
        // Both stores are created on first use; the basket is refreshed on each resume so its
        // badge reflects changes made meanwhile.
        daoBasket().update();

        // a push message's target, when the app comes back with its screens
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            // Only when a content screen already exists; on a cold start the container is empty
            // and initWithFirstFragment calls openPushTarget after adding the home screen.
            openPushTarget();
        }
    }

    /**
     * Set when a back press arrives while state is saved; onPostResume replays it once
     * transactions are allowed again.
     */
    private boolean mBackPressScheduled = false;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mBackPressScheduled) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Transactions are blocked from here on, before anything else pauses.
        mInstanceStateSaveCalled = true;
        unregisterReceiver(networkStateReceiver);

        if (locationManager != null) {
            locationManager.stopLocationUpdates();
        }

        if (mDAOFavorites != null) {
            // Only a store that was created gets closed.
            mDAOFavorites.close();
        }


        super.onPause();
    }

    @Override
    protected void onStop() {
        mInstanceStateSaveCalled = true;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        mInstanceStateSaveCalled = true;
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        mInstanceStateSaveCalled = false;
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mInstanceStateSaveCalled = false;
        super.onRestoreInstanceState(savedInstanceState);
    }










    /**
     * OnItemClickListener for navigation
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes straight into the list built by populateNavigationList.
        NavigationListItem navigationListItem = navigation_list_adapter.getNavigationItem(position);
        // update the main content by replacing fragments
        Fragment fragment = null;
        // HOME and EXTERNAL leave fragment null: home goes through backToHome, which reuses the
        // existing home screen, and an external item starts its Intent if it has one; the other
        // handled destinations build a new fragment.
        switch (navigationListItem.getDestination()) {
            case HOME:
                openHome(null);
                break;
            case SHOP:
                fragment = ShopHomeFragment.newInstance();
                break;
            case CLUB:
                fragment = new ClubHomeFragment();
                break;
            case STORE_LOCATIONS:
                fragment = new BranchOverViewFragment();
                break;


            case SCANNER:
                fragment = new ScannerFragment();
                break;
            case MY_ACCOUNT:
                fragment = WebFragment.newInstance(WebViewUrl.MY_ACCOUNT.url, "Mein Konto");
                break;

            case FAVORITES:
                fragment = new FavoritesFragment();
                break;


            case BASKET:
                fragment = new BasketFragment();
                break;

            case NEWS:
                fragment = new NewsFragment();
                break;


            case OTHER_SERVICES:
                fragment = WebFragment.newInstance(WebViewUrl.ADDITIONAL_SERVICES.url, "Services");
                break;

            case EXTERNAL:
                if (navigationListItem.getIntent() != null) {
                    startActivity(navigationListItem.getIntent());
                }
                break;
        }

        //Show the selected fragment
        if (fragment != null) {
            setContentFragment(fragment);
        }

        //Close the drawer
        if (mDrawer.isDrawerOpen(mDrawerContentLayout)) {
            // The drawer is closed whatever the item, external ones included.
            mDrawer.closeDrawer(mDrawerContentLayout);
        }
    }

    /**
     * params go to an existing screen of the same class instead of a new one; when none are passed
     * it is an empty array.
     */
    private void setContentFragment(Fragment fragment, String... params) {
        // An open search bar is removed first, even when the transaction below is skipped.
        closeSearchBar();

        // While state is saved the request is dropped, not queued.
        if (fragment != null && !mInstanceStateSaveCalled) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // get content fragment
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.content);

            Class currentFragmentClass = currentFragment != null ? currentFragment.getClass() : null;
            Class newFragmentClass = fragment.getClass();

            //set navigation overlay
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                // The new screen decides which overlay buttons show; a fragment that is not a
                // BaseFragment gets both.
                setNavigationOverlay(baseFragment.navOverlayDisplay());
            }
            else {
                setNavigationOverlay(BaseFragment.NavOverlayDisplay.SHOW_BOTH);
            }

            // set warenkorb layout according to new fragment class
            CheckoutLayout warenkorbLayout = CheckoutLayout.NONE;
            // The action bar layout is chosen by simple class name: BasketFragment gets WARENBORB,
            // BasketWebFragment gets CHECKOUT, everything else NONE.
            if (newFragmentClass.getSimpleName().equals("BasketFragment")) {
                warenkorbLayout = CheckoutLayout.WARENBORB;
            } else if (newFragmentClass.getSimpleName().equals("BasketWebFragment")) {
                warenkorbLayout = CheckoutLayout.CHECKOUT;
            }
            mActionBar.setWarenkorbLayout(warenkorbLayout);


            // reuse or replace the current content fragment
            if (currentFragment != null) {
                //-- keep fragment on top and pass the new params
                if (newFragmentClass.equals(currentFragmentClass) && !(newFragmentClass.getSimpleName().equals("WebFragment"))
                        && !(newFragmentClass.getSimpleName().equals("BasketWebFragment"))) {
                    // Same class as the screen on top and not one of the two web screens: the
                    // existing instance stays and only receives params, so a second search updates
                    // the shown SearchResultFragment without a new back stack entry.
                    BaseFragment baseFragment = (BaseFragment) currentFragment;
                    baseFragment.setParams(params);
                } else {
                    // Passing the fragment that is already shown does nothing.
                    if (currentFragment != fragment) {
                        // Each new screen is tagged and named with its Class.toString(), for
                        // example "class de.ellazo.shop.ui.fragments.BasketFragment"; backToHome
                        // relies on this tag and name to find and pop to the home screen.
                        fragmentManager.beginTransaction()
                                .detach(currentFragment)
                                .replace(R.id.content, fragment, fragment.getClass().toString())
                                .attach(fragment)
                                .addToBackStack(fragment.getClass().toString())
                                .commit();
                    }
                }
            } else {
                // no screen yet (the first load failed): the chosen one becomes the first
                fragmentManager.beginTransaction()
                        .replace(R.id.content, fragment, fragment.getClass().toString())
                        .addToBackStack(fragment.getClass().toString())
                        .commit();
            }


            // hide navigation menu after setting new fragment
            if (mDrawer.isDrawerOpen(mDrawerContentLayout)) {
                mDrawer.closeDrawer(mDrawerContentLayout);
            }
        }
    }


    @Override
    public Button getActionBarFragmentBtnKasse() {
        // Hands out the checkout button of the action bar fragment created in onCreate.
        return mActionBar.getBtnBasketKasse();
    }

    @Override
    public void setWarenkorbLayout(CheckoutLayout warenkorbLayout) {
        mActionBar.setWarenkorbLayout(warenkorbLayout);

        // Maps the action bar layout onto the overlay: NONE shows both buttons, WARENBORB only the
        // right one, CHECKOUT neither.
        NavOverlayDisplay display = NavOverlayDisplay.SHOW_BOTH;
        switch (warenkorbLayout) {
            case NONE:
                break;
            case WARENBORB:
                display = NavOverlayDisplay.SHOW_FAVS_ONLY;
                break;
            case CHECKOUT:
                display = NavOverlayDisplay.SHOW_NONE;
                break;
        }
        setNavigationOverlay(display);
    }

    /**
     * Methods used for showing and hiding navbar on Fragments
     */
    public void setNavigationOverlay(BaseFragment.NavOverlayDisplay display) {
        // SHOW_NONE hides the whole overlay; any other value shows it, SHOW_FAVS_ONLY hides the
        // center view, SHOW_BASKET_ONLY hides the right view, and the rest show both.
        if (display == BaseFragment.NavOverlayDisplay.SHOW_NONE) {
            mNavigationOverlay.setVisibility(View.GONE);
        } else {
            mNavigationOverlay.setVisibility(View.VISIBLE);
            if (display == BaseFragment.NavOverlayDisplay.SHOW_FAVS_ONLY) {
                findViewById(R.id.center).setVisibility(View.GONE);
                findViewById(R.id.right).setVisibility(View.VISIBLE);
            } else if (display == BaseFragment.NavOverlayDisplay.SHOW_BASKET_ONLY) {
                findViewById(R.id.right).setVisibility(View.GONE);
                findViewById(R.id.center).setVisibility(View.VISIBLE);
            } else {

                findViewById(R.id.center).setVisibility(View.VISIBLE);
                findViewById(R.id.right).setVisibility(View.VISIBLE);
            }
        }
    }


    private NavigationListAdapter populateNavigationList() {
        // Nine entries: six under NAV, then three under ME; no SCANNER entry is added here.
        List<NavigationListItem> navigationItems = new ArrayList<NavigationListItem>();

        navigationItems.add(new NavigationListItem(getString(R.string.title_home), R.drawable.slider_home,
                NavigationListItem.Category.NAV, NavigationListItem.Destination.HOME));
        navigationItems.add(new NavigationListItem(getString(R.string.title_shop), R.drawable.slider_shop,
                NavigationListItem.Category.NAV, NavigationListItem.Destination.SHOP));
        navigationItems.add(new NavigationListItem(getString(R.string.title_club), R.drawable.slider_club,
                NavigationListItem.Category.NAV,
                NavigationListItem.Destination.CLUB));
        navigationItems.add(new NavigationListItem(getString(R.string.title_store_locations),
                R.drawable.slider_locations,
                NavigationListItem.Category.NAV, NavigationListItem.Destination.STORE_LOCATIONS));

        navigationItems.add(new NavigationListItem(getString(R.string.title_ellazo_news),
                R.drawable.slider_news,
                NavigationListItem.Category.NAV, NavigationListItem.Destination.NEWS));

        /**** info ****/
        navigationItems.add(new NavigationListItem(getString(R.string.slider_additional_services),
                R.drawable.slider_aditional,
                NavigationListItem.Category.NAV,
                NavigationListItem.Destination.OTHER_SERVICES));


        /**** me ****/
        navigationItems.add(new NavigationListItem(getString(R.string.slider_my_account),
                R.drawable.slider_user,
                NavigationListItem.Category.ME, NavigationListItem.Destination.MY_ACCOUNT));
        navigationItems.add(new NavigationListItem(getString(R.string.title_favorites), R.drawable.slider_favorites,
                NavigationListItem.Category.ME,
                NavigationListItem.Destination.FAVORITES));
        navigationItems.add(new NavigationListItem(getString(R.string.slider_title_basket), R.drawable.slider_basket,
                NavigationListItem.Category.ME,
                NavigationListItem.Destination.BASKET));

        return new NavigationListAdapter(this, navigationItems);
    }


    /**
     * OnPostCreate
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the drawer toggle's indicator with the drawer's actual state once the view
        // hierarchy, possibly restored, is in place.
        mActionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees every item, but the value returned is the superclass's.
        boolean r = super.onOptionsItemSelected(item);
        mActionBarDrawerToggle.onOptionsItemSelected(item);
        return r;
    }

    // to disappear user clue on any interaction with app
    @Override
    public void onUserInteraction() {
        hideUserClue();
        super.onUserInteraction();
    }

    // hide animation for user clue
    final void hideUserClue() {
        // Only a visible clue is animated out; the view becomes GONE 500 ms later in
        // handleMessage, so calls within that window start the animation again.
        if (mUserClueImageView.getVisibility() == View.VISIBLE) {
            Animation a = AnimationUtils.loadAnimation(this, R.anim.pop_back);
            // A Handler built with this activity as callback delivers the delayed message to
            // handleMessage on the calling thread's looper.
            new Handler(this).sendEmptyMessageDelayed(MESSAGE_HIDE_ANIMATION_FINISHED, 500);
            mUserClueImageView.startAnimation(a);
        }
    }


    /********************** UI callbacks and Navigation *************************/


    public void hideSlider(View v) {
        mDrawer.closeDrawer(mDrawerContentLayout);
    }



    public void onBackPressed(View v) {
        // View click entry point that behaves like the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // check for search bar
        if (!closeSearchBar()) {
            if (!mInstanceStateSaveCalled) {
                mBackPressScheduled = false;
                // The action bar returns to its plain layout before the previous screen shows.
                mActionBar.setWarenkorbLayout(CheckoutLayout.NONE);


                /**
                 *  Fragment handling
                 *
                 * To interrupt handling we first ask
                 * - the current fragment if it should handle the backPress command
                 * - the childFragmentManager of the current fragment is able to pop stack.
                 *
                 * Otherwise we remove the current fragment of the activity fragment manager
                 * and return to the previously used fragment
                 */
                boolean popFragment;
                FragmentManager fm = getSupportFragmentManager();
                FragmentManager fmChild = null;
                if (fm.findFragmentById(R.id.content) != null)
                    fmChild = fm.findFragmentById(R.id.content).getChildFragmentManager();
                // Short-circuit order matters: the child back stack is popped only when the screen
                // does not intercept, and the activity stack is popped only when neither acted.
                popFragment = !currentFragment().shouldInterruptOnBackpressed() && !(fmChild != null && fmChild.popBackStackImmediate());

                if (popFragment) {
                    popFragment();
                }
            } else {
                // Replayed by onPostResume.
                mBackPressScheduled = true;
            }
        }
    }


    public void popFragment() {
        if (!mInstanceStateSaveCalled) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The home screen is itself a back stack entry, so a count of 1 means only it remains
            // and back closes the activity; Home then Basket gives 2, and back returns to Home.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStackImmediate();
                BaseFragment bf = currentFragment();
                // The overlay follows whichever screen is now on top.
                if (bf != null)
                    setNavigationOverlay(bf.navOverlayDisplay());
            } else
                finish();
        }
    }


    @Override
    public void backToShop() {
        // Goes back one screen at a time and repeats until a HomeScreenFragment is on top,
        // stopping early once state is saved.
        onBackPressed();
        if (!(currentFragment() instanceof HomeScreenFragment)) {
            if (!mInstanceStateSaveCalled)
                backToShop();
        }
    }

    @Override
    public void backToHome() {

        if (!(currentFragment() instanceof HomeScreenFragment)) {
            // Posted to the UI thread so it works from background callbacks; an
            // IllegalStateException from the transaction is logged rather than thrown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final FragmentManager fragmentManager = getSupportFragmentManager();

                        // The existing home screen is found through the Class.toString() tag given
                        // when it was added.
                        HomeScreenFragment f = (HomeScreenFragment) fragmentManager.findFragmentByTag(HomeScreenFragment.class.toString());
                        // Flag 0 pops every entry above the one named for the home screen while
                        // keeping that entry.
                        fragmentManager.popBackStackImmediate(HomeScreenFragment.class.toString(), 0);


                        if (f == null)
                            f = new HomeScreenFragment();

                        // A new HomeScreenFragment is built only when none was found by tag;
                        // whatever currentFragment now returns is detached and the home screen
                        // added and attached.
                        fragmentManager.beginTransaction()
                                .detach(currentFragment())
                                .add(R.id.content, f, f.getClass().toString())
                                .attach(f)
                                .commit();
                        mActionBar.setWarenkorbLayout(CheckoutLayout.NONE);
                        BaseFragment.NavOverlayDisplay display = f.navOverlayDisplay();
                        setNavigationOverlay(display);

                    } catch (IllegalStateException e) {
                        AppLogger.logError(e, "Error executing backToHome.");
                    }
                }
            });
        }
    }


    /**
     * Newest non-search-bar fragment in the activity's manager, or null when there is none; each
     * call also refreshes the basket store.
     */
    final BaseFragment currentFragment() {
        daoBasket().update();

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        BaseFragment frg = null;
        int cnt = fragments.size();
        // walk back from the newest fragment, skipping the search bar
        while ((frg == null && cnt > 0) || (frg instanceof SearchBarFragment)) {
            // Walks back from the end of the list, skipping null slots and the search bar; [action
            // bar, home, search bar] ends at home. The cast requires each fragment reached to be a
            // BaseFragment.
            cnt--;
            frg = (BaseFragment) fragments.get(cnt);
        }
        if (frg != null)
            AppLogger.log("CurrentFragment %s", frg.getClass().getSimpleName());
        return frg;
    }


    @Override
    public void showProductCollection(String categoryId) {
        // A category opens with no product filter; the id is stored here for the product screen to
        // read through getCategoryId.
        setCurrentFilter(null);
        this.categoryId = categoryId;
        setContentFragment(ProductFragment.newInstance());
    }

    @Override
    public void showProductCollectionFromSearch(String searchQuery) {
        setCurrentFilter(null);
        // The query doubles as params, so an already shown SearchResultFragment receives it
        // through setParams.
        setContentFragment(SearchResultFragment.newInstance(searchQuery), searchQuery);
    }

    @Override
    public void showProductCollection(String categoryId, TreeMap<String, String> selectionMap) {
        // Unlike the single-argument overload, this keeps the current filter.
        this.categoryId = categoryId;
        mSelectionFilterMap = selectionMap;
        setContentFragment(ProductFragment.newInstance());
    }

    /**
     * volatile so a value set from another thread is seen by the toggle's click listener on the UI
     * thread.
     */
    volatile boolean preventDrawerOpen = false;

    @Override
    public synchronized void preventDrawerOpen(boolean preventDrawerOpen) {
        this.preventDrawerOpen = preventDrawerOpen;
    }

    @Override
    public void showProductFilter(ContentWrapper content, Filter filter) {
        setContentFragment(ProductFilterFragment.newInstance(content, filter));
    }

    @Override
    public void showCategoryFilter(String categoryId, String jsonCategories, Filter filter) {
        setContentFragment(new CategoryFragment().newInstance(categoryId, jsonCategories, filter));
    }

    @Override
    public void showWebFragment(String url, String title) {
        setContentFragment(WebFragment.newInstance(url, title));
    }

    @Override
    public void showShop() {
        setContentFragment(ShopHomeFragment.newInstance());
    }


    @Override
    public void showDetailPage(String styleId) {
        setContentFragment(ProductDetailsFragment.newInstance(styleId));
    }

    @Override
    public void showDetailPage(String styleId, String itemId) {
        setContentFragment(ProductDetailsFragment.newInstance(styleId, itemId));
    }


    @Override
    public Filter getCurrentFilter() {
        return mCurrentFilter;
    }

    @Override
    public void setCurrentFilter(Filter filter) {
        // null also resets the state held by ProductFilterFragment.
        if (filter == null) {
            ProductFilterFragment.resetFilter();
        }
        mCurrentFilter = filter;
    }

    @Override
    public String getCategoryId() {
        return this.categoryId;
    }

    @Override
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public TreeMap<String, String> getSelectionFilter() {
        return this.mSelectionFilterMap;
    }

    @Override
    public void setSelectionFilter(TreeMap<String, String> selectionMap) {
        mSelectionFilterMap = selectionMap;
    }

    // shows the user clue view
    @Override
    public void showUserClue(int drawableId) {
        // The pop-in animation starts now; 500 ms later handleMessage gets the show-finished
        // message, and after 7000 ms a Timer thread posts hideUserClue back to the UI thread.
        mUserClueImageView.setImageResource(drawableId);
        mUserClueImageView.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.pop_ina);
        mUserClueAnimationCallback = null;
        new Handler(MainActivity.this).sendEmptyMessageDelayed(MESSAGE_SHOW_ANIMATION_FINISHED, 500);
        mUserClueImageView.startAnimation(a);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideUserClue();
                    }
                });

            }
        };

        // Each call makes its own Timer, which runs only this one task.
        Timer timer = new Timer();
        timer.schedule(timerTask, 7000);
    }


    private ActivityCommunicator.Callback<Boolean> mUserClueAnimationCallback;

    public ActivityCommunicator.Callback<Boolean> getUserClueAnimationCallback() {
        return null;
    }


    @Override
    public void showNextFragment(BaseFragment fragment) {
        setContentFragment(fragment);
    }

    @Override
    public void setInScanner(boolean inScanner) {
        isInScanner = inScanner;
        // The action bar's scanner icon is colored while in the scanner and gray otherwise.
        mActionBar.getScanner().setImageResource(inScanner ? R.drawable.picture_scanner : R.drawable.picture_scanner_gray);
    }


    @Override
    public ApplicationLocationManager getLocationManager() {
        return locationManager;
    }

    @Override
    public void setCategoryAtIndex(int index, String category) {
        mCategoryIndex[index] = category;
    }

    @Override
    public String[] getCategories() {
        return mCategoryIndex;
    }

    public void openCatalogs(View v) {
        setContentFragment(ActualCatalogFragment.newInstance());
    }

    public void openScanner(View v) {
        // Ignored while in the scanner.
        if (!isInScanner) {
            setContentFragment(ScannerFragment.newInstance());
        }
    }

    public void openClub(View v) {
        // Also ignored while in the scanner; the club screen is built for the current club user.
        if (!isInScanner) {
            setContentFragment(ClubHomeFragment.newInstance(getClubUser()));
        }
    }

    public void openFavorites(View v) {
        // A new instance each time; setContentFragment keeps the shown one if it is already a
        // FavoritesFragment.
        setContentFragment(new FavoritesFragment());
    }

    public void openBasket(View v) {
        setContentFragment(new BasketFragment());
    }


    public boolean closeSearchBar() {
        boolean fragmentPopped = false;

        // Returns true only if a search bar existed and was removed, which lets onBackPressed
        // treat the press as consumed.
        if (mSearchBarFragment != null && !mInstanceStateSaveCalled) {
            getSupportFragmentManager().beginTransaction().remove(mSearchBarFragment).commit();
            mSearchBarFragment = null;

            // set navigation overlay
            setNavigationOverlay(currentFragment().navOverlayDisplay());
            fragmentPopped = true;
        }

        return fragmentPopped;
    }

    public void openSearchBar() {


        // The same SearchBarFragment instance is reused until closeSearchBar drops it.
        if (mSearchBarFragment == null) {
            mSearchBarFragment = new SearchBarFragment();
        }
        if (!mInstanceStateSaveCalled) {
            getSupportFragmentManager().beginTransaction().replace(R.id.searchBar, mSearchBarFragment).commit();
            // The overlay stays hidden while the search bar is shown.
            setNavigationOverlay(BaseFragment.NavOverlayDisplay.SHOW_NONE);
        }
    }


    public void openHome(View v) {
        backToHome();
    }

    public void toggleSearchBar(View v) {
        // Whether an instance exists decides the direction, not what is on screen.
        if (mSearchBarFragment == null) {
            openSearchBar();
        } else {
            closeSearchBar();
        }
    }


    public void openBrowser(View v) {

        // Only logs the clicked view's class.
        AppLogger.log("openBrowser " + v.getClass().getSimpleName());
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Show-finished passes true to the callback; hide-finished hides the view and passes
        // false. True is returned only when a callback ran.
        switch (msg.what) {
            case MESSAGE_SHOW_ANIMATION_FINISHED: {
                if (mUserClueAnimationCallback != null) {
                    mUserClueAnimationCallback.onReturn(true);
                    return true;
                }
            }
            break;
            case MESSAGE_HIDE_ANIMATION_FINISHED:
                mUserClueImageView.setVisibility(View.GONE);
                if (mUserClueAnimationCallback != null) {
                    // The field is cleared before the call, so a callback that installs a new one
                    // isn't wiped afterwards.
                    ActivityCommunicator.Callback<Boolean> cb = mUserClueAnimationCallback;
                    mUserClueAnimationCallback = null;
                    cb.onReturn(false);
                    return true;
                }
                break;
        }
        return false;
    }






    /**************************** Database *******************************/


    /**
     * Favorites
     *
     * @return
     */
    @Override
    public DAOFavorites daoFavorites() {
        // Created on first use; its observer keeps the rightCount badge in step with the number of
        // favorites.
        if (mDAOFavorites == null) {
            mDAOFavorites = new DAOFavorites(this, new IDatabaseObserver() {
                @Override
                public void notifyDatasetChanged(final int count) {
                    final View anzeige = findViewById(R.id.rightCount);

                    // %2d pads to two characters: 5 shows as " 5", 12 as "12", 123 still in full;
                    // zero or less hides the badge.
                    if (count > 0) {
                        anzeige.setVisibility(View.VISIBLE);
                        ((TextView) anzeige).setText(String.format("%2d", count));
                    } else {
                        anzeige.setVisibility(View.GONE);
                    }
                }
            });
        }
        return mDAOFavorites;
    }


    /**
     * Basket
     *
     * @return
     */
    @Override
    public DAOBasket daoBasket() {
        if (mDAOBasket == null) {
            // Created on first use like the favorites store; its observer drives the centerCount
            // badge the same way.
            mDAOBasket = new DAOBasket(this, new IDatabaseObserver() {
                @Override
                public void notifyDatasetChanged(final int count) {
                    final View anzeige = findViewById(R.id.centerCount);

                    if (count > 0) {
                        anzeige.setVisibility(View.VISIBLE);
                        ((TextView) anzeige).setText(String.format("%2d", count));
                    } else {
                        anzeige.setVisibility(View.GONE);
                    }
                }
            }, MainActivity.this);

        }
        return mDAOBasket;
    }

    @Override
    public void setLowestPriorityToTriggerAction(ActivityCommunicator.Priority priority) {
        LOWEST_PRIORITY_TO_TRIGGER_ACTION = priority;
    }


    @Override
    public <T> void handleConnectionProblem(final AsyncTask<T, ?, ?> task, final T[] taskFinalParams, final ApiException error, final ActivityCommunicator.Priority priority) {
        // Only one connection dialog at a time. The flag is cleared from a button click or when
        // no dialog is shown, and the priority must not be below the configured lowest priority.
        if (priority.ordinal() >= LOWEST_PRIORITY_TO_TRIGGER_ACTION.ordinal() && !handleProblemTriggered) {

            // Set before the dialog is built; any button clears it, and so does the branch that
            // does not show the dialog.
            handleProblemTriggered = true;

            // button click listener
            DialogInterface.OnClickListener ad = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    // Cleared before the retry branch, since that branch may call
                    // handleConnectionProblem again, which the flag would otherwise refuse.
                    handleProblemTriggered = false;
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // A retry runs the task again only if a network is active; otherwise
                            // the dialog comes back. Only a dialog with a task has this button.
                            if (task != null) {
                                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo mWifi = connManager.getActiveNetworkInfo();
                                // A retry runs the task with its saved params if any network is
                                // active or coming up; otherwise the dialog is raised again with
                                // the same arguments. failedToLoad passes a freshly created task
                                // for this.
                                if (mWifi != null && mWifi.isConnectedOrConnecting())
                                    task.execute(taskFinalParams);
                                else
                                    handleConnectionProblem(task, taskFinalParams, error, priority);
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:

                            break;
                        default:
                            break;
                    }
                }

            };

            // Not cancelable, so only a button closes it and clears the flag.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string
                    .no_connection_title);
            // Without a task only an OK button is offered; both buttons just dismiss unless retry
            // applies.
            if (task != null) {
                builder.setPositiveButton(R.string.tryAgain, ad);
                builder.setNegativeButton(R.string.ok, ad);
            } else {
                builder.setNegativeButton(R.string.ok, ad);
            }

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            // With an active network the message follows the error's root cause; without one a
            // generic error title and the no-connection text are used.
            if (mWifi != null && mWifi.isConnectedOrConnecting()) {
                final Throwable cause = ApiException.findRootCause(error);

                // InterruptedIOException, which covers socket timeouts, is checked before
                // IOException because it is a subclass and would otherwise fall into that branch;
                // a reachable host then means a timeout, an unreachable one no internet.
                if (cause instanceof InterruptedIOException) {
                    if (!error.isHostReachable())
                        builder.setMessage(R.string.error_no_internet);
                    else
                        builder.setMessage(R.string.error_met_connection_timeout);
                } else if (cause instanceof JSONException) {
                    builder.setMessage(R.string.error_invalid_data);
                } else if (cause instanceof KeyException) {
                    builder.setMessage(R.string.connection_error);
                } else if (cause instanceof IOException) {
                    builder.setMessage(R.string.no_connection_message);

                } else if (error.isHostReachable()) {
                    // No matching cause: a reachable host gets the no-host-connection text,
                    // anything else the generic no-connection text.
                    builder.setMessage(R.string.noHostConnection);
                } else {
                    builder.setMessage(R.string.no_connection_message);
                }
            } else {


                builder.setTitle(getString(R.string.err_title));
                builder.setMessage(R.string.no_connection_message);
            }


            // no dialog on the shop home screen or while finishing
            if (!(currentFragment() instanceof ShopHomeFragment) && !MainActivity.this.isFinishing()) {
                // Shown only when the current screen is not the shop home and the activity is not
                // finishing; otherwise the flag is reset so a later problem can show its dialog.
                builder.show();
            } else {
                handleProblemTriggered = false;
            }


        }
    }




    /****************** Network ************************/


    @Override
    public void getNavigationTree(final NavigationTreeTask.Delegate navTreeDelegate) {

        // A cached tree goes to the delegate at once; with no tree and no task a load starts; with
        // no tree while a task runs nothing happens, so that delegate is not called.
        if (mNavigationTree == null) {
            if (navigationTreeTask == null) {
                navigationTreeTask = createNewNavigationTreeTask(navTreeDelegate);
                navigationTreeTask.execute();
            }
        } else {
            if (navTreeDelegate != null) {
                navTreeDelegate.receivedNavigationTree(mNavigationTree);
            }
        }
    }


    @Override
    public NavigationTreeTask createNewNavigationTreeTask(final NavigationTreeTask.Delegate delegate) {

        // Wraps the caller's delegate: success caches the tree and forwards it, or, with no
        // delegate, adds the first screen.
        final NavigationTreeTask.Delegate navigationTreeTaskDelegate = new NavigationTreeTask.Delegate() {

            @Override
            public void receivedNavigationTree(final JSONObject tree) {
                mNavigationTree = tree;
                // propagate
                if (delegate != null) {
                    delegate.receivedNavigationTree(tree);
                } else {
                    // start first fragment
                    initWithFirstFragment();
                }

            }


            @Override
            public void failedToLoad(final ApiException e) {
                // The dialog gets a new task bound to the same delegate, since an AsyncTask can
                // execute only once; clearing navigationTreeTask lets a later getNavigationTree
                // start another load.
                handleConnectionProblem(createNewNavigationTreeTask(delegate), null, e, ActivityCommunicator.Priority.HIGH);
                navigationTreeTask = null;

                // propagate
                if (delegate != null) {
                    delegate.failedToLoad(e);
                }
            }
        };

        return new NavigationTreeTask(MainActivity.this, navigationTreeTaskDelegate);
    }

    final void initWithFirstFragment() {
        // The static reference, not this, is the one checked for finishing.
        MainActivity mainActivity = mainActivityWeakReference.get();
        AppLogger.log("initWithFirstFragment : %s", mainActivity.getClass().getSimpleName());

        // Skipped while finishing or after state is saved, so a tree arriving in the background
        // adds no screen.
        if (!mainActivity.isFinishing() && !mInstanceStateSaveCalled) {
            // add the home screen only if it isn't already added

            final FragmentManager fragmentManager = getSupportFragmentManager();

            Fragment f = fragmentManager.findFragmentByTag(HomeScreenFragment.class.toString());
            // The home screen is added only once and goes onto the back stack, so popFragment
            // treats it as the last entry.
            if (f == null || !f.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new HomeScreenFragment(), HomeScreenFragment.class.toString())
                        .addToBackStack(HomeScreenFragment.class.toString())
                        .commit();
            }
            // openPushTarget runs after the home screen's transaction is committed.
            openPushTarget();
        }
    }


}
// End of file.
