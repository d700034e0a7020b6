/*
 * Runs a camera preview for the scanner on this surface and sizes the view to the preview's aspect
 * ratio. The camera comes from ScannerFragment.getCameraInstance when needed. surfaceCreated and
 * onMeasure each pick the supported preview size whose width/height ratio is closest to the view's
 * height/width. The surface callbacks start, restart and release the camera and keep
 * ScannerFragment's previewing flag in step.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.log.AppLogger;

import de.ellazo.shop.ui.fragments.scanner.ScannerFragment;

public class CameraSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

    private SurfaceHolder mHolder;

    private Camera mCamera;

    public CameraSurfaceView(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);

        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if(mCamera == null){
                // Reused if onMeasure already fetched it.
                mCamera = ScannerFragment.getCameraInstance();
            }

            mCamera.setPreviewDisplay(holder);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size selected = parameters.getPreviewSize();
            // The surface's height over its width is compared with each size's width over its
            // height.
            double targetRatio = 1 * ((double) holder.getSurfaceFrame().height()) / holder.getSurfaceFrame().width();
            for(Camera.Size size: parameters.getSupportedPreviewSizes()){
                double ratio = 1 * ((double)size.width) / size.height;
                // keep the size whose aspect ratio is closest to the surface
                if (Math.abs(ratio - targetRatio) < Math.abs(1 * ((double)selected.width) / selected.height - targetRatio)){
                    selected = size;
                }
            }

            parameters.setPreviewSize(selected.width, selected.height);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            mCamera.autoFocus(null);
            // Reached only if every step above succeeded; on any exception the flag keeps its
            // prior value and the error is only logged.
            ScannerFragment.setIsCameraPreviewing(true);

        } catch (Exception e) {
            AppLogger.e("Error setting camera preview", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            ScannerFragment.setIsCameraPreviewing(false);
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared so the next surfaceCreated or onMeasure fetches a fresh instance instead of
            // using the released one.
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // Without a surface there is nothing to restart the preview on.
        if (mHolder.getSurface() == null) {
            return;
        }

        ScannerFragment.setIsCameraPreviewing(false);

        try {
            // The preview is stopped before the display is rebound. Failures are only printed,
            // because stopping a preview that is not running may throw.
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Assumes mCamera is set, which holds after surfaceCreated and onMeasure.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

            mCamera.autoFocus(null);
            ScannerFragment.setIsCameraPreviewing(true);

        } catch (Exception e) {
            AppLogger.e("Error setting camera preview", e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring can happen before surfaceCreated, so the camera may be fetched here first.
        if(mCamera == null){
            mCamera = ScannerFragment.getCameraInstance();
        }

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size selected = parameters.getPreviewSize();
        double targetRatio = 1 * ((double) getMeasuredHeight()) / getMeasuredWidth();
        for(Camera.Size size: parameters.getSupportedPreviewSizes()){
            double ratio = 1 * ((double)size.width) / size.height;
            // keep the size whose aspect ratio is closest to the view
            if (Math.abs(ratio - targetRatio) < Math.abs(1 * ((double)selected.width) / selected.height - targetRatio)){
                selected = size;
            }
        }

        float kW;
        float kH;

        // Keeps the preview undistorted by fixing one side and scaling the other. Measured
        // 1080x1920 with only 640x480: 1.333 < 1.778, so kW = 1920/640 = 3, kH = 1440, giving
        // 1440x1920. With 1280x720 the ratio equals the target, so kH = 1.5, kW = 1920, giving
        // 1080x1920.
        if(1* ((double)selected.width) / selected.height < targetRatio){
            kW = 1f * getMeasuredHeight() / selected.width;
            kH = 1f * kW * selected.height;
            setMeasuredDimension(Math.round(kH), getMeasuredHeight());
        }else {
            kH = 1f * getMeasuredWidth() / selected.height;
            kW = 1f * kH * selected.width;
            setMeasuredDimension(getMeasuredWidth(), Math.round(kW));
        }
    }

    public Camera getActiveCamera() {
        return mCamera;
    }
}
