package app.transfer2;

/**
 * Key-value writes and removals plus token lookup the client needs.
 */
public interface ClientListener {
    void putString(String key, String value);
    void putIntValue(String key, int value);
    void putIntForKey(String key, int value);
    String getToken();
    void removeKey(String key);
    void removeUser(String key);
    void removeToken(String key);
}
