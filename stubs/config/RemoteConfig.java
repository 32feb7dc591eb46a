package config;

/**
 * Stand-in for the remote config service, which is not rebuilt: every key answers the default of
 * a key the server never set (0 for a number).
 */
public class RemoteConfig {
    public long getLong(String key) {
        return 0L;
    }
}
