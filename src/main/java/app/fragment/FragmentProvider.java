package app.fragment;

/**
 * Marks a page that hands out the fragment it hosts; the home page only checks for it when it
 * sets up its data.
 */
public interface FragmentProvider {
}
