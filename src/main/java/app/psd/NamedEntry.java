package app.psd;

/**
 * One entry of a NamedEntryList; the list only stores and hands back entries, so nothing more is
 * read from it.
 */
public class NamedEntry
{
}
