/*
 * Lists the current catalogues. onCreateView inflates the screen and starts a KooabaTask, which
 * reports back through onLoadFinished; the buckets it delivers go into a CatalogAdapter on the
 * list. The only registered click is the back button.
 */
package de.ellazo.shop.ui.fragments.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.task.Bucket;
import de.ellazo.shop.api.task.KooabaBucketRespondsListener;
import de.ellazo.shop.api.task.KooabaTask;
import de.ellazo.shop.ui.adapter.scanner.CatalogAdapter;
import de.ellazo.shop.ui.fragments.BaseFragment;

import java.util.List;

/**
 * The current catalogues, three covers to a row, with the ordering hotline below them.
 */
public class ActualCatalogFragment extends BaseFragment implements
    View.OnClickListener, KooabaBucketRespondsListener {

  private ListView lsCatalogs;

  public static ActualCatalogFragment newInstance() {
    return new ActualCatalogFragment();
  }

  public ActualCatalogFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.scanner_current_catalog, container, false);
    view.findViewById(R.id.scanner_current_catalog_btn_back).setOnClickListener(this);
    lsCatalogs = (ListView) view.findViewById(R.id.lsCatalogs);

    // The load starts each time the view is created, so coming back to this screen loads the
    // catalogues again.
    new KooabaTask(getActivity(), this).execute();
    return view;
  }

  @Override
  public void onClick(View view) {
    getActivity().onBackPressed();
  }

  @Override
  public void onLoadFinished(final List<Bucket> buckets) {
    // The task can finish after the fragment has left its activity. Its result is then dropped,
    // since the adapter needs the activity as context.
    if (getActivity() != null) {
      lsCatalogs.setAdapter(new CatalogAdapter(getActivity(), buckets));
    }
  }

}
