/*
 * Shows social network and blog feeds in horizontal lists. onCreateView starts a Twitter, a
 * Facebook and a blog task. Each task reports back through onLoadFinished with its feed name, and
 * that name selects which list to fill. Tapping an item opens its source URL in a WebFragment.
 */
package de.ellazo.shop.ui.fragments.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;
import de.ellazo.shop.api.task.news.FacebookTask;
import de.ellazo.shop.api.task.news.SocialNetworkResponds;
import de.ellazo.shop.api.task.news.TwitterTask;
import de.ellazo.shop.ui.adapter.news.SocialNetworkAdapter;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.ui.views.HorizontialListView;

import java.util.List;

public class NewsFragment extends BaseFragment implements SocialNetworkResponds {

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    private HorizontialListView twitter;
    private HorizontialListView facebook;
    private HorizontialListView google;
    private HorizontialListView blog;
    private View mLoadingIndicator;
    /**
     * Static, so the no-network dialog appears at most once across all instances while the class
     * stays loaded.
     */
    private static boolean isShown = false;

    /**
     * Asks the communicator to show a web view of the item's source URL titled "EllaZo".
     */
    public void handleOpen(NewsFeedItem item) {
        WebFragment fragment = WebFragment.newInstance(item.getSourceUrl(), "EllaZo");
        getCommunicator().showNextFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fg_social, group, false);
        mLoadingIndicator = v.findViewById(R.id.frag_social_list_container_progress);
        mLoadingIndicator.setVisibility(View.VISIBLE);
        twitter = (HorizontialListView) v.findViewById(R.id.frag_social_list_container_twitter);
        // Each task gets this fragment as its listener; results arrive in whatever order the
        // requests complete.
        new TwitterTask(getActivity(), this).execute();
        facebook = (HorizontialListView) v.findViewById(R.id.frag_social_list_container_facebook);
        new FacebookTask(getActivity(), this).execute();
        blog = (HorizontialListView) v.findViewById(R.id.frag_social_list_container_blog);
        new BlogTask(getActivity(), this).execute();
        v.findViewById(R.id.frag_social_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen through the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isNetworkReachable() && !isShown) {
            isShown = true;
            getCommunicator().showNoNetworkDialog();
        }
    }

    @Override
    public void onLoadFinished(final String feedName, final List<NewsFeedItem> list) {
        // The first feed to finish hides the single loading indicator, even while the other feeds
        // are still loading.
        mLoadingIndicator.setVisibility(View.GONE);
         try {
             HorizontialListView listView = null;
           // Names are compared ignoring case; an unknown name, or one whose list field was never
           // set, leaves listView null so nothing is bound.
           if (feedName.equalsIgnoreCase("facebook")) { listView = facebook;
           } else if (feedName.equalsIgnoreCase("google")) { listView = google;
           } else if (feedName.equalsIgnoreCase("twitter")) { listView = twitter;
           } else if (feedName.equalsIgnoreCase(BlogTask.FEED_SERVICE_NAME)) { listView = blog;}
           if(listView != null)  {
              listView.setAdapter(new SocialNetworkAdapter(list, getActivity()));
              // The click listener captures this feed's list, so the position indexes the same
              // data the adapter shows.
              listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsFeedItem item = list.get(position);
        handleOpen(item);
           }});}} catch (NullPointerException e) {}
    }
}
