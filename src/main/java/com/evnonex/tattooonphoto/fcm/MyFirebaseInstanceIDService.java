package com.evnonex.tattooonphoto.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Entry point for instance ID token callbacks. Each callback logs the value and hands it to
 * sendRegistrationToServer.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

  private static final String TAG = "MyFirebaseIIDService";

  /**
   * Called if InstanceID token is updated. Note that this is called when the InstanceID token
   * is initially generated as well.
   */
  @Override
  public void onTokenRefresh() {
    // Get updated InstanceID token.
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    Log.d(TAG, "Refreshed token: " + refreshedToken);

    sendRegistrationToServer(refreshedToken);
  }

  /**
   * Does nothing; the token is not sent anywhere.
   *
   * @param token The new token.
   */
  private void sendRegistrationToServer(String token) {
  }
}
