package event;

/**
 * The logged-in user's info changed (e.g. after an SMS login).
 */
public class UserInfoChangedEvent {
}
