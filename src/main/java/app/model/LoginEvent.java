package app.model;

/**
 * The login state or the user's account info changed.
 */
public class LoginEvent {
}
