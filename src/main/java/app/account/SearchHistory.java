/*
 * Keeps a most-recent-first search history of up to 15 entries as one comma-joined string under
 * "search_history" in the "search_sp" preferences file. Each method reads the string, splits it
 * into a list, edits the list and writes it back with a comma after every entry. Adding a term
 * that is already present moves it to the front instead of duplicating it.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.goldze.mvvmhabit.utils.Utils;

public class SearchHistory {

    public static void addSearchHistory(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) return;
        Context context = Utils.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_sp", Context.MODE_PRIVATE);
        String history = sharedPreferences.getString("search_history", "");
        // String.split drops trailing empty strings, so "a,b," gives [a, b]. An empty stored
        // string gives the single element "", so the list here always has at least one element.
        String[] historyArray = history.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(historyArray));
        SharedPreferences.Editor edit = sharedPreferences.edit();

        if (list.size() > 0) {

            // Only the first exact, case-sensitive match is removed before the term is put back at
            // index 0.
            for (int i = 0; i < list.size(); i++) {
                String sear = list.get(i);
                if (searchStr.equals(sear)) {
                    list.remove(i);
                    break;
                }
            }

            list.add(0, searchStr);

            // At most one entry can be over the limit: 15 stored entries plus a new term make 16,
            // and the oldest, last one is dropped.
            if (list.size() > 15) {
                list.remove(list.size() - 1);
            }

            // On the first add the list is [term, ""], stored as "term,,"; the extra empty entry
            // disappears on the next split.
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < list.size(); j++) {
                sb.append(list.get(j) + ",");
            }

            edit.putString("search_history", sb.toString());
            edit.commit();
        } else {
            edit.putString("search_history", searchStr + ",");
            edit.commit();
        }
    }

    public static List<String> getSearchHistory() {
        Context context = Utils.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_sp", Context.MODE_PRIVATE);
        String history = sharedPreferences.getString("search_history", "");
        String[] historyArray = history.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(historyArray));

        // An empty stored string splits to [""]; that single empty element is cleared so callers
        // get an empty list.
        if (list.size() == 1 && list.get(0).equals("")) {
            list.clear();
        }
        return list;
    }

    public static void removeSearchHistory(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) return;
        Context context = Utils.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_sp", Context.MODE_PRIVATE);
        String history = sharedPreferences.getString("search_history", "");

        if (TextUtils.isEmpty(history)) return;

        String[] historyArray = history.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(historyArray));
        SharedPreferences.Editor edit = sharedPreferences.edit();

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String sear = list.get(i);
                if (searchStr.equals(sear)) {
                    list.remove(i);
                    break;
                }
            }

            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < list.size(); j++) {
                sb.append(list.get(j) + ",");
            }

            edit.putString("search_history", sb.toString());
            edit.commit();
        }
    }

    public static void clearSearchHistory() {
        Context context = Utils.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_sp", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("search_history").commit();
    }
}
