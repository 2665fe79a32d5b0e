/*
 * setLocationPinPoints must be called before the view draws with a bitmap set, since drawing and
 * touch handling iterate both lists directly. The pin lists are kept by reference, so a drag
 * changes the MapLocationDTO objects inside the caller's own lists, and saveMaps receives those
 * same lists. Each draw and each touch recomputes the fit-and-centre mapping from the current view
 * and bitmap sizes, and every pin position is parsed from its string on each pass.
 */
package com.solvolix.expotecshell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvolix.expotecshell.DTO.MapLocationDTO;

import java.util.Arrays;
import java.util.List;

/**
 * Draws an event map image scaled to fit, the user's pins over it (custom pins red, exhibitor
 * pins green) and, when GPS is on, the user's spot in blue. Pin and spot positions are pixels of
 * the map image. In edit mode a touch picks the nearest pin, dragging moves it, and on release
 * both pin lists are handed to the MapHelper for saving.
 */
public class MapTouchView extends View {

    /**
     * Receives both pin lists after a pin was moved.
     */
    public interface MapHelper {
        /**
         * Called when a drag ends, on finger up, on cancel, or from onPause mid-drag, with the
         * moved pin's x and y already updated.
         */
        void saveMaps(List<MapLocationDTO> userCustomLocations, List<MapLocationDTO> userVendorLocations);
    }

    /**
     * Radii are in dp and multiplied by density when drawn, so pins keep the same on-screen size
     * whatever the map scale.
     */
    private static final float PIN_RADIUS_DP = 8;
    private static final float SPOT_RADIUS_DP = 10;
    // A touch farther than this from every pin picks none.
    private static final float PICK_RADIUS_DP = 40;

    private Bitmap mapBitmap;
    private List<MapLocationDTO> userCustomLocations;
    private List<MapLocationDTO> userVendorLocations;
    private MapHelper mapHelper;

    private boolean editMode;
    private boolean showGPS;
    private double userX;
    private double userY;
    /**
     * Points at an object inside one of the two lists; non-null only from a down that picked a pin
     * until the matching up, cancel or onPause.
     */
    private MapLocationDTO draggedPin;

    // image to view: viewX = offsetX + imageX * scale
    private float scale;
    /**
     * Because scale is the smaller of the two ratios, the offset on the axis that fills the view
     * is 0 and the other one centres the image.
     */
    private float offsetX;
    private float offsetY;

    private final float density;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint customPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint vendorPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();

    public MapTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        customPinPaint.setColor(Color.RED);
        vendorPinPaint.setColor(Color.rgb(0, 160, 0));
        spotPaint.setColor(Color.BLUE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mapBitmap = bitmap;
        invalidate();
    }

    public void setLocationPinPoints(List<MapLocationDTO> userCustomLocations,
            List<MapLocationDTO> userVendorLocations, MapHelper mapHelper) {
        this.userCustomLocations = userCustomLocations;
        this.userVendorLocations = userVendorLocations;
        this.mapHelper = mapHelper;
        invalidate();
    }

    public void setEditMode(boolean editMode) {
        // Does not redraw; it only changes how later touches are handled.
        this.editMode = editMode;
    }

    public void setGPSIcon(boolean showGPS) {
        this.showGPS = showGPS;
        invalidate();
    }

    /**
     * x and y are pixels of the map image.
     */
    public void setUserLocation(double x, double y) {
        userX = x;
        userY = y;
        invalidate();
    }

    /**
     * Ends a drag still in progress and saves it.
     */
    public void onPause() {
        // Saves only when a pin was mid-drag; the pin keeps the last position it was moved to.
        if (draggedPin != null) {
            draggedPin = null;
            mapHelper.saveMaps(userCustomLocations, userVendorLocations);
        }
    }

    private void updateMapping() {
        // Example: a 1000x500 view and a 2000x2000 image give scale = min(0.5, 0.25) = 0.25, a
        // 500x500 drawn image, offsetX = (1000 - 500) / 2 = 250 and offsetY = 0. Needs mapBitmap
        // to be non-null.
        scale = Math.min((float) getWidth() / mapBitmap.getWidth(),
                (float) getHeight() / mapBitmap.getHeight());
        offsetX = (getWidth() - mapBitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - mapBitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mapBitmap == null) {
            return;
        }
        updateMapping();
        imageRect.set(offsetX, offsetY, offsetX + mapBitmap.getWidth() * scale,
                offsetY + mapBitmap.getHeight() * scale);
        canvas.drawBitmap(mapBitmap, null, imageRect, bitmapPaint);

        // Custom pins are drawn first, so exhibitor pins cover them where they overlap.
        drawPins(canvas, userCustomLocations, customPinPaint);
        drawPins(canvas, userVendorLocations, vendorPinPaint);
        // The spot uses the same image-to-view mapping as the pins and is drawn last, so it sits
        // on top.
        if (showGPS) {
            canvas.drawCircle(offsetX + (float) userX * scale, offsetY + (float) userY * scale,
                    SPOT_RADIUS_DP * density, spotPaint);
        }
    }

    private void drawPins(Canvas canvas, List<MapLocationDTO> pins, Paint paint) {
        for (MapLocationDTO pin : pins) {
            canvas.drawCircle(offsetX + Float.parseFloat(pin.getX()) * scale,
                    offsetY + Float.parseFloat(pin.getY()) * scale, PIN_RADIUS_DP * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode || mapBitmap == null) {
            return super.onTouchEvent(event);
        }
        // Recomputed here so touch positions match the current layout even before the first draw.
        updateMapping();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            draggedPin = findNearestPin(event.getX(), event.getY());
            // Returning false when no pin is near means Android delivers no later events of this
            // gesture to this view.
            return draggedPin != null;
        case MotionEvent.ACTION_MOVE:
            if (draggedPin != null) {
                movePin(event.getX(), event.getY());
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (draggedPin != null) {
                // The release position is applied as well, so the pin ends where the finger
                // lifted.
                movePin(event.getX(), event.getY());
                draggedPin = null;
                mapHelper.saveMaps(userCustomLocations, userVendorLocations);
            }
            return true;
        }
        return true;
    }

    private MapLocationDTO findNearestPin(float viewX, float viewY) {
        MapLocationDTO nearest = null;
        // Starts at the pick radius so only pins within 40 dp can win; because of <=, a later pin
        // at equal distance replaces an earlier one, so exhibitor pins win ties. Example at
        // density 2: the radius is 80 px, and a pin 60 px away beats one 70 px away.
        float nearestDistance = PICK_RADIUS_DP * density;
        for (List<MapLocationDTO> pins : Arrays.asList(userCustomLocations, userVendorLocations)) {
            for (MapLocationDTO pin : pins) {
                float dx = offsetX + Float.parseFloat(pin.getX()) * scale - viewX;
                float dy = offsetY + Float.parseFloat(pin.getY()) * scale - viewY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance <= nearestDistance) {
                    nearest = pin;
                    nearestDistance = distance;
                }
            }
        }
        return nearest;
    }

    /**
     * Puts the dragged pin under the finger, kept on the image, in whole image pixels.
     */
    private void movePin(float viewX, float viewY) {
        // Inverts the mapping and clamps to the image. With scale 0.25 and offsetX 250, a touch at
        // view x 300 gives (300 - 250) / 0.25 = 200, and one at x 100 gives -600, clamped to 0.
        float imageX = Math.max(0, Math.min(mapBitmap.getWidth(), (viewX - offsetX) / scale));
        float imageY = Math.max(0, Math.min(mapBitmap.getHeight(), (viewY - offsetY) / scale));
        // Stored as whole-number text, the same form that drawPins and findNearestPin parse.
        draggedPin.setX(String.valueOf(Math.round(imageX)));
        draggedPin.setY(String.valueOf(Math.round(imageY)));
        invalidate();
    }
}
