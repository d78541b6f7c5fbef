/*
 * Wraps one token string that is set through the constructor and read via getToken.
 */
package app.model;

public class TokenHolder {
    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
