package event;

/**
 * The logged-in user's info changed (e.g. the phone, on the SMS page): a LoginEvent, so the pages
 * that show the account reload it.
 */
public class UserInfoChangedEvent extends app.model.LoginEvent {
}
