/*
 * Holds a name and an ordered, growable list of NamedEntry items. The no-argument constructor uses
 * an empty name, and getItems returns the backing list itself, so later additions show through.
 */
package app.psd;

import java.util.ArrayList;

public class NamedEntryList
{
    public final String name;
    public final ArrayList<NamedEntry> items = new ArrayList<>();

    public NamedEntryList()
    {
        this("");
    }

    public NamedEntryList(String name)
    {
        this.name = name;
    }

    public void addItem(NamedEntry item)
    {
        items.add(item);
    }

    public Iterable<NamedEntry> getItems()
    {
        return items;
    }

    public String getName()
    {
        return name;
    }

    public int size()
    {
        return items.size();
    }
}
