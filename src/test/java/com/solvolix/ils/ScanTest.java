/*
 * Runs the scanner against a fake camera. The camera shadow keeps the Camera the scanner opened, a
 * QR code of chosen text is drawn into an NV21 preview frame, and that frame is handed to the
 * scanner's preview callback. The intent the scanner then fires is checked or started, to see
 * where each kind of code leads: an exhibitor link, a web address, a vCard, a phone number and an
 * unknown exhibitor id. The cancel, back and home buttons are each checked to finish the scanner.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.activities.ActivityEventExhibitorInfo;
import com.solvolix.expotecshell.activities.ActivityScanWebsiteScreen;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Scanning a code from the event home's scan tile, and where each kind of code leads. */
@Config(shadows = ScanTest.RecordingShadowCamera.class)
public class ScanTest extends AppDriver {

    /** Keeps the camera that the scanner opened, so that the test can hand it frames. */
    @Implements(Camera.class)
    public static class RecordingShadowCamera extends ShadowCamera {
        /**
         * Static so that the test can reach it after the scanner has opened the camera; it holds
         * whichever camera was opened last.
         */
        static Camera last;

        /**
         * Stands in for Camera.open under this test's shadow config: ShadowCamera still creates
         * the camera, and this method records it.
         */
        @Implementation
        protected static Camera open() {
            last = ShadowCamera.open();
            return last;
        }
    }

    /** From the event home's scan tile, shows the camera a QR code of the text; returns the next intent. */
    private static Intent scan(String text) throws WriterException {
        // The scan tile starts the scanner from downloaded event 1. idle(500) lets pending work
        // run so that RecordingShadowCamera.last holds the scanner's camera before a frame is
        // sent.
        tap(downloadEvent("1"), R.id.ivHomeScan);
        idle(500);
        // Delivers the frame through the preview callback the scanner set on the camera, as a live
        // preview would.
        shadowOf(RecordingShadowCamera.last).invokePreviewCallback(frame(text));
        idle(0);
        return nextIntent();
    }

    /** A 640x480 NV21 preview frame showing the text's QR code, black on white. */
    private static byte[] frame(String text) throws WriterException {
        // Only the luma plane is drawn; the chroma bytes stay at the neutral 128, so the image is
        // grey-scale. A 400-pixel code sits at left (640-400)/2 = 120 and top (480-400)/2 = 40.
        int width = 640;
        int height = 480;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes:
        // 640*480*3/2 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the code's square are white. Inside it they follow the matrix,
                // whose set modules are black.
                boolean black = x >= left && x < left + code.getWidth() && y >= top && y < top + code.getHeight()
                        && code.get(x - left, y - top);
                // Rows are written at y*width, which fills only the first 640*480 = 307200 bytes,
                // the luma plane.
                frame[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void anExhibitorLinkOpensThatExhibitor() throws WriterException {
        // The link's event and vendor id lead to exhibitor 103, whose info screen shows its name.
        Activity exhibitor = start(scan("http://expotec.us/events/1/vendors/103"));

        assertTrue(exhibitor instanceof ActivityEventExhibitorInfo);
        assertTrue(texts(exhibitor).contains("Cedar Decks"));
    }

    @Test
    public void aWebAddressOpensTheWebsiteScreen() throws WriterException {
        // An ordinary web address opens the in-app website screen, which shows the URL and loads
        // it in its WebView.
        Activity website = start(scan("http://www.riverside-hardware.example/"));

        assertTrue(website instanceof ActivityScanWebsiteScreen);
        assertTrue(texts(website).contains("http://www.riverside-hardware.example/"));
        assertEquals("http://www.riverside-hardware.example/",
                shadowOf((WebView) website.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void aVcardReachesTheContactsViewer() throws WriterException, IOException {
        // Lines are separated by \n. The viewer's data path points at a file whose contents must
        // equal the scanned text exactly.
        String card = "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nTEL:5551234\nEND:VCARD";
        // The screen started from the scan then fires a second intent, which views the saved card.
        start(scan(card));

        Intent viewer = nextIntent();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/x-vcard", viewer.getType());
        assertEquals(card, FileUtils.readFileToString(new File(viewer.getData().getPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aNumberReachesTheDialer() throws WriterException {
        // A plain string of digits is passed to the dialer as a tel: URI.
        start(scan("5551234567"));

        Intent dialer = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals(Uri.parse("tel:5551234567"), dialer.getData());
    }

    @Test
    public void cancelBackAndHomeLeaveTheScanner() {
        Activity home = downloadEvent("1");
        // Each of the three buttons is tried on a fresh scanner opened from the same event home.
        for (int button : new int[] {R.id.tvCancel, R.id.ibBackButton, R.id.HomeButton}) {
            Activity scanner = tap(home, R.id.ivHomeScan);
            click(scanner, button);
            assertTrue(scanner.isFinishing());
        }
    }

    @Test
    public void anUnknownExhibitorIdShowsItsMessageAndOpensTheWebsite() throws WriterException {
        // An id the event lacks shows a toast naming the id and falls back to the website screen
        // showing the scanned link.
        Activity website = start(scan("http://expotec.us/events/1/vendors/999"));

        assertEquals("Incorrect vendor id: 999", ShadowToast.getTextOfLatestToast());
        assertTrue(website instanceof ActivityScanWebsiteScreen);
        assertTrue(texts(website).contains("http://expotec.us/events/1/vendors/999"));
    }
}
