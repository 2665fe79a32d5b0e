package com.solvolix.expotecshell.common;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Shows the back camera's preview and decodes its preview frames (QR codes and the usual 1D and
 * 2D formats) until one is read; the text goes to the listener once.
 */
public class BarcodeCameraScanner extends FrameLayout implements Camera.PreviewCallback {

    private static final String LOG_TAG = BarcodeCameraScanner.class.getSimpleName();

    public interface ScannerListener {
        void onScanComplete(String data);

        void onScanError(String mssg);
    }

    private final SurfaceView surfaceView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private ScannerListener listener;
    private int previewWidth;
    private int previewHeight;

    public BarcodeCameraScanner(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Limiting the formats spares the reader from trying every format on each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        reader.setHints(hints);
    }

    /**
     * Opens the camera and starts the preview on this view's surface, which must exist by now
     * (the caller waits a moment after adding the view).
     */
    public void scan(ScannerListener listener) {
        // Stored first because the error paths below report through it.
        this.listener = listener;
        try {
            // With no id, open() takes the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                listener.onScanError("No back-facing camera");
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus only where it is supported; an unsupported mode makes setParameters
            // fail.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // preview frames come in the default NV21 format at this size
            Camera.Size size = parameters.getPreviewSize();
            // Kept for onPreviewFrame, whose buffers have exactly this size.
            previewWidth = size.width;
            previewHeight = size.height;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Rotates only what is shown; the frames handed to onPreviewFrame keep the
                // camera's orientation.
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            // Set before startPreview so the first frames are decoded too.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(LOG_TAG, "camera failed", e);
            // Releases a camera that opened before the failure, so it is not left held.
            onPause();
            listener.onScanError(e.getMessage());
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21 starts with the full-size luminance plane, which is all the reader needs
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth,
                previewHeight, 0, 0, previewWidth, previewHeight, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // nothing readable in this frame
            return;
        } finally {
            // Clears the state decodeWithState keeps between frames, after success and failure
            // alike.
            reader.reset();
        }
        // Stops further frames so the listener hears one result; the preview keeps running until
        // onPause.
        camera.setPreviewCallback(null);
        listener.onScanComplete(result.getText());
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulled so a second onPause does nothing.
            camera = null;
        }
    }
}
