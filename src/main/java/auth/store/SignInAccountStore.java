/*
 * Reads the last signed-in account from a private SharedPreferences file through one shared
 * instance. getInstance creates that instance once under a static lock and builds it from the
 * application context, so no activity is held. getString serializes reads with a per-instance
 * lock. getLastAccount reads the value stored under defaultGoogleSignInAccount, then the JSON
 * stored under a key built from that value.
 */
package auth.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInAccountStore {
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInAccountStore instance;
    private final SharedPreferences prefs;
    private final Lock lock = new ReentrantLock();

    SignInAccountStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * The lock is released by hand on both paths: the catch unlocks and rethrows, and the normal
     * path unlocks after the try, so the lock is never left held.
     */
    public static SignInAccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        SignInAccountStore store;
        try {
            if (instance == null) {
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            store = instance;
        } catch (Throwable e) {
            instanceLock.unlock();
            throw e;
        }

        instanceLock.unlock();
        return store;
    }

    /**
     * Joins key and value with a colon; for example, "googleSignInAccount" and "abc" give
     * "googleSignInAccount:abc". The builder is sized to the exact result length.
     */
    private static final String buildKey(String key, String value) {
        return (new StringBuilder(key.length() + 1 + value.length())).append(key).append(":").append(value).toString();
    }

    public GoogleSignInAccount getLastAccount() {
        String key = this.getString("defaultGoogleSignInAccount");
        // A missing or empty first value ends the lookup with null; missing or unparsable JSON
        // also returns null.
        if (TextUtils.isEmpty(key)) return null;

        String json = this.getString(buildKey("googleSignInAccount", key));
        if (json != null) {
            try {
                return GoogleSignInAccount.zab(json);
            } catch (JSONException jsonException) {
                return null;
            }
        } else {
            return null;
        }
    }

    protected final String getString(String key) {
        this.lock.lock();

        String value;
        try {
            value = this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }

        return value;
    }
}
