package com.meltaren.sup.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.meltaren.sup.ui.sup.SupSubscriberActivity;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 *
 * A GCM intent from the server looks like this:
 * { type: "<type>", username: "<username>", imgUrl: "<user photo url>",
 *    message: "<message>", sup_id: "<sup id>" }
 */
public class GcmIntentService extends IntentService {
  /**
   * Incremented before each notify, so the first id is 1. Distinct ids keep earlier notifications
   * from being replaced. The count is shared by every service instance in the process.
   */
  private static int notificationId = 0;
  NotificationCompat.Builder builder;
  private NotificationManager notificationManager;
  private Bitmap defaultIcon;
  private String authToken;
  @Inject PersistentDataHandler data;
  @Inject @Named("Notifications") Bus notificationBus;

  public GcmIntentService() {
    super("GcmIntentService");
  }

  @Override public void onCreate() {
    super.onCreate();
    SupApp app = SupApp.get(this);
    app.inject(this);
    defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_nophoto);
    // Read once per service instance. A token changed later is not seen until onCreate runs again.
    authToken = data.getAuthToken();
  }


  @Override
  protected void onHandleIntent(Intent intent) {
    Timber.i("Received a notification!");
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    String messageType = gcm.getMessageType(intent);

    if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
      /*
       * Filter messages based on message type. Since it is likely that
       * GCM will be extended in the future with new message types, just
       * ignore any message types you're not interested in, or that you
       * don't recognize.
       */
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        Timber.i("MESSAGE_TYPE_SEND_ERROR -- Send error.");
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        Timber.i("MESSAGE_TYPE_DELETED -- Messages were deleted.");
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        Timber.i("MESSAGE_TYPE_MESSAGE -- Looks like we're in business.");
        postNotification(extras);
      }
    }
    // Release the wake lock provided by the WakefulBroadcastReceiver.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }

  private void postNotification(Bundle extras) {
    Set<String> keys = extras.keySet();
    for (String key : keys) {
      Timber.i("  key in Bundle: " + key);
    }
    // "type" must hold a decimal integer. A missing or non-numeric value throws
    // NumberFormatException here.
    int type = Integer.parseInt(extras.getString("type"));
    // Bus subscribers hear every type, squelched ones included, because posting happens before the
    // squelch check.
    postToSubscribers(type);
    // CANCEL and JOIN go only to the bus, with no system notification.
    if (!shouldSquelch(type)) {
      PendingIntent contentIntent = resolveIntent(extras);
      String message = extras.getString("message");
      String username = extras.getString("username");
      Bitmap largeIcon = resolveLargeIcon(extras.getString("imgUrl"));
      Uri sound = resolveSound(type);
      // Vibrate timings are in milliseconds: start at once, buzz 300, pause 500, buzz 300. The
      // light blinks 1000 ms on and 8000 ms off.
      builder = new NotificationCompat.Builder(this)
          .setSmallIcon(R.drawable.ic_stat_notify)
          .setLargeIcon(largeIcon)
          .setContentTitle(username)
          .setContentText(message)
          .setAutoCancel(true)
          .setVibrate(new long[]{0, 300, 500, 300})
          .setLights(Color.LTGRAY, 1000, 8000);

      // Null means the user disallows sound, so the notification is silent.
      if (sound != null) {
        builder.setSound(sound);
      }

      builder.setContentIntent(contentIntent);
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationId += 1;
      notificationManager.notify(notificationId, builder.build());
    }
  }

  /**
   * Builds the tap action, and each branch's extras keys must match what its target activity
   * reads. The request code is the id this notification is about to get, so each notification
   * keeps its own PendingIntent and extras.
   */
  private PendingIntent resolveIntent(Bundle extras) {
    int type = Integer.parseInt(extras.getString("type"));
    String supId = extras.getString("sup_id");
    String username = extras.getString("username");
    String imageUrl = data.getImagesForUserWithName(username).large;
    PendingIntent contentIntent;
    Timber.i("Resolving intent -- type is " + type);
    if (SupNotificationType.SUP_INVITE.is(type)) {
      Intent restCallIntent = new Intent(this, AcceptSupInvite.class);
      restCallIntent.putExtra("Auth Token", authToken);
      restCallIntent.putExtra("Session ID", supId);
      restCallIntent.putExtra("Username", username);
      restCallIntent.putExtra("Image Url", imageUrl);
      contentIntent = PendingIntent.getActivity(this, notificationId + 1, restCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    } else if (SupNotificationType.SUP_ACCEPT.is(type)) {
      Intent subscriberIntent = new Intent(this, SupSubscriberActivity.class);
      subscriberIntent.putExtra("Auth Token", authToken);
      subscriberIntent.putExtra("Session ID", supId);
      // The subscriber token is looked up locally by sup id, not taken from the message.
      String token = data.getSubscriberTokenFor(supId);
      subscriberIntent.putExtra("Sup Token", token);
      subscriberIntent.putExtra("Username", username);
      subscriberIntent.putExtra("Image Url", imageUrl);
      Timber.i("Starting Subscriber intent with sup ID " + supId);
      contentIntent = PendingIntent.getActivity(this, notificationId + 1, subscriberIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    } else {
      Intent contactsIntent = new Intent(this, ContactsActivity.class);
      // Fallback for every other code, unknown ones included, with no extras.
      contentIntent = PendingIntent.getActivity(this, 0, contactsIntent, 0);
    }
    return contentIntent;
  }

  /**
   * The blocking get() is allowed because onHandleIntent runs on a worker thread. A null url, a
   * load failure or a null result all give defaultIcon.
   */
  private Bitmap resolveLargeIcon(String imgUrl) {
    Bitmap returnVal = null;
    if (imgUrl != null) {
      try {
        returnVal = Picasso.with(this)
            .load(imgUrl)
            .placeholder(R.drawable.icon_user_nophoto)
            .get();
      } catch (IOException e) {
        Timber.e("IOException retrieving user's profile picture in a notification handler.");
        Timber.e("image url was " + imgUrl + ", exception is " + e.getMessage());
        returnVal = null;
      }
    }
    if (returnVal == null) { returnVal = defaultIcon; }
    return returnVal;
  }


  /**
   * Types that update subscribers but never show a notification.
   */
  private boolean shouldSquelch(int type) {
    return (SupNotificationType.SUP_CANCEL.is(type) || SupNotificationType.SUP_JOIN.is(type));
  }


  /**
   * Returns null when sound is off. ACCEPT plays the app's own accept sound, and all other types
   * use the default notification sound.
   */
  private Uri resolveSound(int type) {
    Uri returnVal;
    if (data.userAllowsSound()) {
      if (SupNotificationType.SUP_ACCEPT.is(type)) {
        returnVal = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sup_accept);
      } else {
        returnVal = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      }
    } else {
      returnVal = null;
    }

    return returnVal;
  }

  private void postToSubscribers(final int type) {
    Timber.i("Posting notification of type " + type + " to any subscribers!");
    // The subscribers are screens that touch their views, so the event is posted on the main
    // thread rather than this worker thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        notificationBus.post(supTypeFromIntegerCode(type));
      }
    });
  }

  // Unrecognised codes map to UNKNOWN.
  private SupNotificationType supTypeFromIntegerCode(int type) {
    if (SupNotificationType.SUP_INVITE.is(type)) {
      return SupNotificationType.SUP_INVITE;
    } else if (SupNotificationType.SUP_ACCEPT.is(type)) {
      return SupNotificationType.SUP_ACCEPT;
    } else if (SupNotificationType.SUP_CANCEL.is(type)) {
      return SupNotificationType.SUP_CANCEL;
    } else if (SupNotificationType.SUP_JOIN.is(type)) {
      return SupNotificationType.SUP_JOIN;
    } else if (SupNotificationType.SUP_REJECT.is(type)) {
      return SupNotificationType.SUP_REJECT;
    } else if (SupNotificationType.SUP_PUBLISHER_GAVE_UP.is(type)) {
      return SupNotificationType.SUP_PUBLISHER_GAVE_UP;
    } else if (SupNotificationType.SUP_RING.is(type)) {
      return SupNotificationType.SUP_RING;
    } else if (SupNotificationType.NEW_CONTACT.is(type)) {
      return SupNotificationType.NEW_CONTACT;
    } else {
      return SupNotificationType.UNKNOWN;
    }
  }

  /**
   * Ids are the "type" codes sent in the GCM payload. Code 8 and any unlisted code both resolve to
   * UNKNOWN.
   */
  public enum SupNotificationType {
    SUP_INVITE(0),
    SUP_ACCEPT(1),
    SUP_CANCEL(2),
    SUP_JOIN(3),
    SUP_REJECT(4),
    SUP_PUBLISHER_GAVE_UP(5),
    SUP_RING(6),
    NEW_CONTACT(7),
    UNKNOWN(8);

    private final int id;

    SupNotificationType(int id) { this.id = id; }

    boolean is(int other) { return id == other; }
  }

}
