/*
 * Lets the user browse the file system in a dialog and pick a folder, one file, or several files,
 * depending on which constructor is used. Each constructor sets the mode and callbacks, then
 * initAndShow resolves the starting folder, builds the dialog and lists it. listFolder fills the
 * shared entries list that FileListAdapter draws, and onItemClick and the package-private listener
 * classes read and change the fields left package-private for them. Picks and navigation come
 * through onItemClick, while the OK, cancel and select-all buttons go through their own listeners.
 * The last folder is saved in shared preferences only when the caller passed no root.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FileSelector implements AdapterView.OnItemClickListener {

	/**
	 * The public file modes have the same values as the private single and multi constants, so
	 * mode checks work with either name.
	 */
	public static final int MODE_FOLDER = 1;
	public static final int MODE_FILE = 2;
	public static final int MODE_FILES = 3;
	private static final int MODE_FILE_SINGLE = 2;
	private static final int MODE_FILE_MULTI = 3;
	private static final String TAG = "SafeboxFileSelector";

	Context context;
	private String title;
	private File rootFolder;
	private TextView pathView;
	private ListView fileList;
	Dialog dialog;

	/**
	 * This is always the same object as the mode-specific callback, and it is kept separately so
	 * cancel handling can call onCancel whatever the mode.
	 */
	FileSelectorCallback callback;
	FileResultCallback folderCallback;
	private SingleFileCallback fileCallback;
	MultipleFilesCallback filesCallback;
	private ImageButton selectAllButton;
	private ImageButton selectNoneButton;

	/**
	 * False when the caller passed no root folder; only then is the chosen location saved and
	 * reused as the start the next time.
	 */
	boolean rootGiven;
	/**
	 * Holds FileItem objects in display order; a list position maps straight to its entry in
	 * onItemClick.
	 */
	ArrayList entries;
	FileListAdapter adapter;
	/**
	 * Always canonical, because listFolder resolves it before storing it.
	 */
	File currentFolder;

	int mode;
	String hint;

	/**
	 * Each constructor clears all callbacks, sets the one for its mode plus the generic callback,
	 * and then builds and shows the dialog, so it is on screen by the time the constructor
	 * returns.
	 */
	public FileSelector(Context context, String title, MultipleFilesCallback filesCallback,
			File rootFolder, String hint) {
		mode = MODE_FILE_MULTI;
		this.callback = null;
		this.folderCallback = null;
		this.fileCallback = null;
		this.filesCallback = null;
		this.rootGiven = true;
		this.hint = hint;
		this.filesCallback = filesCallback;
		this.callback = filesCallback;
		initAndShow(context, title, rootFolder);
	}

	public FileSelector(Context context, String title, SingleFileCallback fileCallback, File rootFolder, String hint) {
		mode = MODE_FILE_SINGLE;
		this.callback = null;
		this.folderCallback = null;
		this.fileCallback = null;
		this.filesCallback = null;
		this.rootGiven = true;
		this.hint = hint;
		this.fileCallback = fileCallback;
		this.callback = fileCallback;
		initAndShow(context, title, rootFolder);
	}

	/**
	 * Folder mode takes no hint, so hint stays null here.
	 */
	public FileSelector(Context context, String title, FileResultCallback folderCallback, File rootFolder) {
		mode = MODE_FOLDER;
		this.callback = null;
		this.folderCallback = null;
		this.fileCallback = null;
		this.filesCallback = null;
		this.rootGiven = true;
		this.folderCallback = folderCallback;
		this.callback = folderCallback;
		initAndShow(context, title, rootFolder);
	}
	
	/**
	 * Builds the whole dialog view, wires every button to its listener, and creates the entries
	 * list and adapter that listFolder later fills.
	 */
	private void showDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.fileselector, null);

		TextView titleText = (TextView) root.findViewById(R.id.title);
		// A null or empty title is replaced by a prompt that fits the mode: select folder, select
		// files or select file.
		if (title == null || title.equals("")) {
			titleText
					.setText(mode == MODE_FOLDER ? context
							.getString(R.string.select_folder)
							: (mode == MODE_FILE_MULTI ? context
									.getString(R.string.select_files) : context
									.getString(R.string.select_file))
			);
		} else {
			titleText.setText(title);
		}
		
		selectAllButton = (ImageButton) root.findViewById(R.id.selall_button);
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		selectNoneButton = (ImageButton) root.findViewById(R.id.selnone_button);
		selectNoneButton.setOnClickListener(new SelectNoneClickListener(this));
		
        fileList = (ListView) root.findViewById(R.id.files_list);
        pathView = (TextView) root.findViewById(R.id.path);
        
		root.findViewById(R.id.cancel_button).setOnClickListener(new FileSelectorCancelListener(this));
		// Folder mode confirms the folder being shown, and multi mode confirms the ticked files;
		// both use OK, but only multi shows select all and select none.
		if (mode == MODE_FOLDER) {
			selectAllButton.setVisibility(View.GONE);
			selectNoneButton.setVisibility(View.GONE);
			root.findViewById(R.id.ok_button).setOnClickListener(new FolderOkClickListener(this));
		} else if (mode == MODE_FILE_MULTI) {
			selectAllButton.setVisibility(View.VISIBLE);
			selectNoneButton.setVisibility(View.VISIBLE);
			root.findViewById(R.id.ok_button).setOnClickListener(new FileSelectOkListener(this));
		} else {
			// a single file is picked by tapping it, so no OK button
			selectAllButton.setVisibility(View.GONE);
			selectNoneButton.setVisibility(View.GONE);
			root.findViewById(R.id.ok_button).setVisibility(View.GONE);
		}

        fileList.setOnItemClickListener(this);
        fileList.setOnItemLongClickListener(new FileItemLongClickListener(this, inflater));
        
        // The list and adapter must exist before listFolder runs, since it clears and refills this
        // same list.
        entries = new ArrayList();
        adapter = new FileListAdapter(this, context, R.layout.fileselector_item, entries);
        fileList.setAdapter(adapter);
        
        if(AppSettings.isHideListDivider())
            fileList.setDivider(null);

        // An AppDialog built around a view has no title or message wiring; its show method applies
        // the shared window sizing.
        dialog = new AppDialog(context, root);
        
        dialog.setOnCancelListener(new FileSelectDialogCancelListener(this));

        dialog.show();
	}
	
	/**
	 * A null rootFolder means the last folder saved in preferences is used, or "/" if none was
	 * saved; a root that is missing or unreadable falls back to the app's default folder.
	 */
	private void initAndShow(Context context, String title, File rootFolder) {
		AppLog.logInfo("SafeboxFileSelector.initAndShow() rootFolder="
				+ rootFolder);
		this.context = context;
		this.title = title;
		if (rootFolder != null) {
			this.rootFolder = rootFolder;
		} else {
			rootGiven = false;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this.context);
			this.rootFolder = new File(prefs.getString(
					"fileselector_root_folder", "/"));
		}
		if (!this.rootFolder.exists() || !this.rootFolder.canRead())
			this.rootFolder = new File(AppSettings
					.getDefaultRootFolder().toString());
		
		// showDialog must come first because listFolder writes to pathView, entries and adapter,
		// which it creates.
		showDialog();
		listFolder(this.rootFolder);
	}

	/**
	 * Rebuilds the listing for path: a ".." row unless at "/", then names accepted by
	 * DirectoryFilter, then in file modes names accepted by FileExtensionFilter, each group sorted
	 * with CaseInsensitiveComparator.
	 */
	private void listFolder(File path) {
		AppLog.logInfo("SafeboxFileSelector.ShowList() path=" + path.toString());
		try {
			// Canonical form collapses ".." parts, so the path shown and the check against "/"
			// below see the real location; if this throws, the previous listing is kept.
			currentFolder = path.getCanonicalFile();
			pathView.setText(currentFolder.getPath()); 
			
			entries.clear();
			if (!currentFolder.toString().equals("/"))
				entries.add(new FileItem(this, null, ".."));
			
			// File.list returns null when the folder cannot be read, and the null checks then
			// leave only the ".." row.
			String[] items = currentFolder.list(new DirectoryFilter(this));
			String[] subItems = null;
			if (items != null)
				Arrays.sort(items, new CaseInsensitiveComparator(this));
			if (items != null)
				for (int i = 0; i < items.length; i++) {
					entries.add(new FileItem(this, currentFolder, items[i]));
				}

			if (mode == MODE_FILE_SINGLE || mode == MODE_FILE_MULTI) {
				subItems = currentFolder.list(new FileExtensionFilter(this));
				if (subItems != null)
					Arrays.sort(subItems, new CaseInsensitiveComparator(this));
				if (subItems != null)
					for (int i = 0; i < subItems.length; i++) {
						entries.add(new FileItem(this, currentFolder, subItems[i]));
					}
			}
			adapter.notifyDataSetChanged();
		} catch (IOException e) {
			AppLog.logThrowable(e);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		FileItem item = (FileItem) entries.get(pos);
		String name = item.name;
		File file;
		if (name.equals("..")) {
			// getParentFile is null at the file-system root, so ".." there just lists "/" again.
			file = currentFolder.getParentFile();
			if (file == null)
				file = new File("/");
		} else {
			file = new File(currentFolder, name);
		}
		// In single mode a tap on a file closes the dialog and returns it at once, after saving
		// the folder when no root was given.
		if (mode == MODE_FILE_SINGLE && file.isFile()) {
			dialog.dismiss();
			if (!rootGiven) {
				PreferenceManager
						.getDefaultSharedPreferences(context)
						.edit()
						.putString("fileselector_root_folder",
								currentFolder.getAbsolutePath()).commit();
			}
			fileCallback.onFileSelected(file);
		} else if (mode == MODE_FILE_MULTI && !name.equals("..")
				&& file.isFile()) {
			// The checkbox in the tapped row is updated directly, so no adapter refresh is needed;
			// the ".." row is excluded so it always navigates.
			item.checked = !item.checked;
			CheckBox cb = (CheckBox) view.findViewById(R.id.check);
			cb.setChecked(item.checked);
		} else {
			// Everything else, folders and ".." in every mode, opens that location; in folder mode
			// this is the only action.
			listFolder(file);
		}
	}
}
