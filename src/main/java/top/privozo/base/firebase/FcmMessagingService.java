package top.privozo.base.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import top.privozo.base.phone.SpStore;

/**
 * The app's messaging service: keeps each new push token under app_prefs/push_token, where the
 * home and web screens read it, and registers it with the server.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SpStore.putString(this, "app_prefs", "push_token", token);
        FcmTokenSync.syncToken(this, token, false);
    }
}
