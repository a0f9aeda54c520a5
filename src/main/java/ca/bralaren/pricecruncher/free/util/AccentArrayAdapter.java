package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ArrayAdapter whose filter ignores accents, so "creme" finds "Crème" and "crème" finds "Creme".
 * Like ArrayAdapter's own filter it matches, without case, the start of the whole text or of any
 * space-separated word.
 */
public class AccentArrayAdapter<T> extends ArrayAdapter<T> {

	// Full list, never changed, so each new constraint filters all the suggestions again.
	private final List<T> originalValues;
	private Filter filter;

	public AccentArrayAdapter(Context context, int resource, List<T> objects) {
		// The adapter works on its own copy: filtering empties and refills it, and the caller's
		// list must not be emptied.
		super(context, resource, new ArrayList<T>(objects));
		this.originalValues = new ArrayList<T>(objects);
	}

	public AccentArrayAdapter(Context context, int resource, T[] objects) {
		// Copied into an ArrayList, as the fixed-size list ArrayAdapter makes of an array cannot
		// be cleared.
		this(context, resource, Arrays.asList(objects));
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new AccentAwareFilter();
		}
		return filter;
	}

	/**
	 * Lower case text without its accents: the text is decomposed and the combining marks
	 * dropped.
	 */
	private static String stripAccents(String text) {
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
	}

	/**
	 * Default filter of this adapter: a prefix match on the whole text or any word, with accents
	 * removed from both the typed text and the suggestions.
	 */
	private class AccentAwareFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			List<T> values;

			// An empty constraint gives back the full list.
			if (prefix == null || prefix.length() == 0) {
				values = new ArrayList<T>(originalValues);
			} else {
				String prefixString = stripAccents(prefix.toString());
				values = new ArrayList<T>();

				for (T value : originalValues) {
					String valueText = stripAccents(value.toString());

					if (valueText.startsWith(prefixString)) {
						values.add(value);
					} else {
						String[] words = valueText.split(" ");
						for (String word : words) {
							if (word.startsWith(prefixString)) {
								values.add(value);
								break;
							}
						}
					}
				}
			}

			results.values = values;
			results.count = values.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Refills the shown list in one go, with a single change notice.
			setNotifyOnChange(false);
			clear();
			addAll((List<T>) results.values);
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
