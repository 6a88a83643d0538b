/* Stand-in for Firebase Instance ID, which the served Firebase SDKs no longer hold. */
package com.google.firebase.iid;

import java.util.UUID;

/** The device's token: made at random on the first call, the same one after. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // A random UUID made on the device, unlike the library's server-issued token.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
