package app.model;

/**
 * A device was unbound from the account.
 */
public class DeviceUnbindEvent {
}
