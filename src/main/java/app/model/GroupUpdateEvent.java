package app.model;

/**
 * The family group of the current device changed and should be synced.
 */
public class GroupUpdateEvent {
}
