package com.solvolix.expotecshell;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.ils.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Receives the GCM callbacks: keeps the device's registration id as the push token and shows each
 * pushed message as a notification that opens the app.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String LOG_TAG = "GCMIntentService";
	/**
	 * Given to the base class on construction as the sender this service registers for.
	 */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String EXTRA_MESSAGE = "message";
	private static final String CHANNEL_ID = "event_alerts";
	/**
	 * One fixed id, so a new message replaces the one still shown instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * The device's GCM registration id; null until the device is registered.
	 */
	public static String token;

	/**
	 * GCMBaseIntentService takes the sender id when it is constructed.
	 */
	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Sends the push token for this event to the event web API on a background thread: a POST to
	 * BASE_EVENT_URL + eventId + "/push_token" with the form body token=<token>. Without a token
	 * nothing is sent.
	 */
	public static void sendPushTokenForEvent(final String eventId) {
		// Read once into a local, so the thread sends the value present at call time even if
		// onUnregistered clears token meanwhile.
		final String pushToken = token;
		if (pushToken == null) {
			Log.d(LOG_TAG, "no push token yet for event " + eventId);
			return;
		}

		// Network I/O on the Android main thread throws NetworkOnMainThreadException, so the
		// request runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(WebApiHelper.BASE_EVENT_URL + eventId + "/push_token");
					// URL-encoded so characters such as '+', '/' or '=' in the token survive form
					// decoding.
					byte[] body = ("token=" + URLEncoder.encode(pushToken, "UTF-8")).getBytes("UTF-8");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					// getResponseCode() completes the request and reads the status, which is only
					// logged, whatever its value.
					Log.d(LOG_TAG, "push token sent for event " + eventId + ": " + connection.getResponseCode());
				} catch (IOException e) {
					// MalformedURLException is an IOException, so a bad eventId also ends here.
					// Nothing reaches the caller, which has already returned.
					Log.e(LOG_TAG, "push token not sent for event " + eventId, e);
				} finally {
					// Null when the URL could not be built or openConnection threw.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(LOG_TAG, "registered: " + registrationId);
		// Calls to sendPushTokenForEvent made before this point returned without sending anything.
		token = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(LOG_TAG, "unregistered: " + registrationId);
		// From here on, sendPushTokenForEvent sends nothing until the device registers again.
		token = null;
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(LOG_TAG, "error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Null when the push has no "message" extra. The notification is then posted with no text.
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		Log.d(LOG_TAG, "message: " + message);
		showNotification(context, message);
	}

	/**
	 * Posts the message with the app's sound; a tap opens the app at its launcher activity.
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, String message) {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notifysnd);
		String title = context.getString(R.string.app_name);

		Intent openApp = new Intent(context, MainActivity.class);
		// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP closes
		// activities above an existing MainActivity.
		openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_IMMUTABLE is required when targeting Android 12 and up. UPDATE_CURRENT refreshes an
		// earlier pending intent with request code 0.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openApp,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 the sound belongs to the channel, not to the notification.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(sound, new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build());
			// Once a channel exists, its sound cannot be changed by creating it again, so a new
			// sound needs a new CHANNEL_ID.
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			// Before Android 8, each notification carries its own sound.
			builder = new Notification.Builder(context);
			builder.setSound(sound);
		}

		Notification notification = builder
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
