/*
 * Runs the scan cycle. onResume adds a fresh CameraSurfaceView, and onPause removes it and resets
 * the screen. A tap on the preview calls takePicture; the picture arrives in onPictureTaken and
 * goes to the image recognition in an ApiAsyncTask, whose answer reaches onApiResultReturned or
 * onApiError. A found page opens ScannerResultFragment, while no page or an error restarts the
 * preview through restartPreview. The static preview flag and isScanning block further taps while
 * a picture is being processed.
 */
package de.ellazo.shop.ui.fragments.scanner;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiAsyncTask;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.response.CatalogPage;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.views.CameraSurfaceView;

import java.util.Date;
import java.util.List;

/**
 * The catalogue scanner: shows the camera preview; a tap on it takes a picture, which the image
 * recognition looks up. A recognised page goes into the scan history and its products are shown.
 */
public class ScannerFragment extends BaseFragment implements
    View.OnClickListener, Camera.PictureCallback,
    ApiAsyncTask.Callback<List<CatalogPage>, Void> {

  /**
   * Static, so it is shared by all instances. It is cleared when a picture arrives, and set again
   * by restartPreview or by callers of setIsCameraPreviewing.
   */
  private static boolean isCameraPreviewing = false;

  private ViewGroup cameraContainer;
  private CameraSurfaceView cameraView;
  private TextView txtHeader;
  /**
   * True from the tap until the preview is restarted or the fragment pauses; while it is set, taps
   * on the preview do nothing.
   */
  private boolean isScanning = false;

  public static ScannerFragment newInstance() {
    return new ScannerFragment();
  }

  public ScannerFragment() {
  }

  /**
   * Opens the device's camera; null when there is none or it is in use.
   */
  public static Camera getCameraInstance() {
    Camera camera = null;
    try {
      // Camera.open() throws when the camera cannot be opened, for example while another app holds
      // it; that case is logged and yields null.
      camera = Camera.open();
    } catch (Exception e) {
      AppLogger.e("Camera is not available", e);
    }
    return camera;
  }

  public static void setIsCameraPreviewing(boolean isPreviewing) {
    isCameraPreviewing = isPreviewing;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.scanner_fragment, container, false);
    txtHeader = (TextView) view.findViewById(R.id.scanner_header);
    cameraContainer = (ViewGroup) view.findViewById(R.id.scanner_camera_view);
    cameraContainer.setOnClickListener(this);
    view.findViewById(R.id.scanner_btn_back).setOnClickListener(this);
    view.findViewById(R.id.scanner_btn_info).setOnClickListener(this);
    view.findViewById(R.id.scanner_btn_course).setOnClickListener(this);
    view.findViewById(R.id.scanner_btn_current_catalog).setOnClickListener(this);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    getCommunicator().setInScanner(true);
    // The view gets the camera from getCameraInstance and starts the preview once its surface is
    // there.
    cameraView = new CameraSurfaceView(getActivity());
    // Index 0 puts the preview behind any other children of the container.
    cameraContainer.addView(cameraView, 0);
  }

  @Override
  public void onPause() {
    getCommunicator().setInScanner(false);
    cameraContainer.removeView(cameraView);
    // Releases the camera, unless removing the view already did so.
    if (cameraView.getActiveCamera() != null) {
      cameraView.surfaceDestroyed(cameraView.getHolder());
    }
    cameraView = null;
    // Reset here so the screen comes back idle and ready for a tap after a pause.
    isScanning = false;
    txtHeader.setText(R.string.scanner_txt_header);
    super.onPause();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.scanner_camera_view:
        takePicture();
        break;
      case R.id.scanner_btn_back:
        getActivity().onBackPressed();
        break;
      case R.id.scanner_btn_info:
        getCommunicator().showUserClue(R.drawable._13_0_img_hinweis_whatcanidohere);
        break;
      case R.id.scanner_btn_course:
        getCommunicator().showNextFragment(ScannerTrendFragment.newInstance());
        break;
      case R.id.scanner_btn_current_catalog:
        getCommunicator().showNextFragment(ActualCatalogFragment.newInstance());
        break;
      default:
        AppLogger.log("No click action for this View");
        break;
    }
  }

  private void takePicture() {
    // The preview must be running, no scan may be in progress, and the view must hold an open
    // camera; otherwise the tap is ignored.
    if (isCameraPreviewing && !isScanning && cameraView != null && cameraView.getActiveCamera() != null) {
      isScanning = true;
      txtHeader.setText(R.string.scanner_txt_scanning);
      // Only the JPEG callback is given, with shutter and raw left null, so onPictureTaken
      // receives the compressed image.
      cameraView.getActiveCamera().takePicture(null, null, this);
    }
  }

  /**
   * The camera's picture: it goes to the image recognition, and a recognised page is stored in
   * the scan history.
   */
  @Override
  public void onPictureTaken(final byte[] data, Camera camera) {
    isScanning = true;
    // The camera stops its preview after taking a picture, so the flag stays cleared until
    // restartPreview starts it again.
    setIsCameraPreviewing(false);
    txtHeader.setText(R.string.scanner_txt_scanning);
    new ApiAsyncTask<Void, Void, List<CatalogPage>>(getActivity(), this,
        new ApiAsyncTask.Request<Void, Void, List<CatalogPage>>() {

          @Override
          public List<CatalogPage> backgroundRequest(
              ApiAsyncTask<Void, Void, List<CatalogPage>> task,
              ApiClient client, Void... params) throws ApiException {
            // Runs off the main thread. Only the first returned page is timestamped and saved to
            // the history, which is the same page the result screen shows.
            List<CatalogPage> pages = client.queryCatalogPage(data);
            if (!pages.isEmpty()) {
              pages.get(0).setTimestamp(new Date());
              client.addToScannerHistory(getActivity(), pages.get(0));
            }
            return pages;
          }

        }).execute();
  }

  @Override
  public void onProgressUpdate(Void... progress) {
  }

  @Override
  public void onApiResultReturned(List<CatalogPage> pages) {
    // After onPause the camera view is gone, so a late answer is dropped.
    if (!isResumed()) {
      return;
    }
    if (pages.isEmpty()) {
      Toast.makeText(getActivity(), R.string.noCatalogPageFound, Toast.LENGTH_LONG).show();
      restartPreview();
    } else {
      getCommunicator().showNextFragment(ScannerResultFragment.newInstance(pages.get(0)));
    }
  }

  @Override
  public void onApiError(ApiException ex) {
    AppLogger.e("Scanner", ex);
    // The error is always logged, but the dialog and the preview restart happen only while the
    // screen is in front.
    if (isResumed()) {
      getCommunicator().showNoNetworkDialog();
      restartPreview();
    }
  }

  /** Back to scanning after a picture that gave no page. */
  private void restartPreview() {
    isScanning = false;
    txtHeader.setText(R.string.scanner_txt_header);
    // The flag is set again only when a view with an open camera exists; without one, taps stay
    // blocked.
    if (cameraView != null && cameraView.getActiveCamera() != null) {
      cameraView.getActiveCamera().startPreview();
      setIsCameraPreviewing(true);
    }
  }

}
