package event;

/**
 * The current device's state changed (e.g. after a disk format) and its info should be reloaded.
 */
public class RefreshDeviceEvent {
}
