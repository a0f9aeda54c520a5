// Stand-in for the afiledialog library's FileChooserDialog: a small dialog that lists one
// folder's files by name, marks those matching a regular expression as selectable, and tells
// its listeners which file was clicked.
package ar.com.daidalos.afiledialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FileChooserDialog extends Dialog {
	private ListView listView;
	private File folder;
	private Pattern filter;
	private boolean showOnlySelectable;
	private List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();

	public FileChooserDialog(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = (File) parent.getItemAtPosition(position);
				if (isSelectable(file)) {
					for (OnFileSelectedListener listener : listeners) {
						listener.onFileSelected(FileChooserDialog.this, file);
					}
				}
			}
		});
		setContentView(listView);
	}

	/**
	 * Keeps only the file names that match the whole regular expression; null keeps all.
	 */
	public void setFilter(String regex) {
		filter = regex == null ? null : Pattern.compile(regex);
		refresh();
	}

	/**
	 * When true, non-matching files are hidden; when false, they are listed but disabled.
	 */
	public void setShowOnlySelectable(boolean showOnlySelectable) {
		this.showOnlySelectable = showOnlySelectable;
		refresh();
	}

	public void loadFolder(String path) {
		folder = new File(path);
		setTitle(folder.getAbsolutePath());
		refresh();
	}

	public void addListener(OnFileSelectedListener listener) {
		listeners.add(listener);
	}

	private boolean isSelectable(File file) {
		return filter == null || filter.matcher(file.getName()).matches();
	}

	// Lists the loaded folder's files, sorted by name ignoring case. A missing or unreadable
	// folder gives an empty list.
	private void refresh() {
		if (folder == null)
			return;
		List<File> files = new ArrayList<File>();
		File[] children = folder.listFiles();
		if (children != null) {
			Arrays.sort(children, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File child : children) {
				if (child.isFile() && (!showOnlySelectable || isSelectable(child)))
					files.add(child);
			}
		}
		listView.setAdapter(new FileAdapter(getContext(), files));
	}

	/**
	 * Shows one file name per row and disables the rows that cannot be picked.
	 */
	private class FileAdapter extends ArrayAdapter<File> {

		FileAdapter(Context context, List<File> files) {
			super(context, android.R.layout.simple_list_item_1, files);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return isSelectable(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = (TextView) super.getView(position, convertView, parent);
			File file = getItem(position);
			row.setText(file.getName());
			row.setEnabled(isSelectable(file));
			return row;
		}
	}

	/**
	 * Told about the file the user picked. The three-argument form (a folder and a new file name)
	 * is part of the interface for callers that implement it; this stand-in never calls it.
	 */
	public interface OnFileSelectedListener {
		void onFileSelected(Dialog source, File file);

		void onFileSelected(Dialog source, File folder, String name);
	}
}
