package app.net.gson;

/**
 * Error status reported by the server in a reply envelope.
 */
public class ServerException extends RuntimeException {
    public int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
