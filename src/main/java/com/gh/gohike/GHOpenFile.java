/*
 * Builds a file-picker dialog whose content is a FileSelectView list. The view starts at the
 * external storage path. Each refreshFileList rebuilds its rows: a root row and a parent row, then
 * the folders, then the files whose names end in one of the given suffixes. Tapping a folder row
 * moves path there and rebuilds the list. Tapping any other row passes the file's absolute path
 * and name to the CallbackBundle in a Bundle and dismisses the dialog, so the view's dialog field
 * must be set before a file is picked.
 */
package com.gh.gohike;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File picker dialog: lists one folder at a time, starting at the SD card, and hands the picked
 * file back through a CallbackBundle.
 */
public class GHOpenFile {
	/**
	 * These strings are keys of the images map as well as row labels; sRoot is also the path the
	 * root row leads to.
	 */
	static final public String sRoot = "/";					// 根目錄
	static final public String sParent = "返回上一層 ...";		// 返回上一層
	static final public String sFolder = ".";				// 目錄圖標的鍵
	static final public String sEmpty = "";					// 無對應圖標時的鍵
	
	/*建立開啟檔案dialog; suffix為以";"分隔的副檔名, images為各列圖標*/
	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback, String suffix, Map<String, Integer> images) {
		// The view is built before the dialog so it can be its content; its constructor already
		// lists the starting folder.
		FileSelectView fileSelectView = new FileSelectView(context, callback, suffix, images);
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(fileSelectView).create();
		// Set only after create(), since the dialog does not exist before; onItemClick dismisses
		// through this field.
		fileSelectView.dialog = dialog;
		return dialog;
	}
	
	/**
	 * Keeps the folder being listed and the rows built for it; the adapter shows list itself, so a
	 * click position indexes straight into it.
	 */
	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
		private CallbackBundle callback = null;
		/**
		 * Replaced by the path of each folder row that is tapped, and read by every
		 * refreshFileList.
		 */
		private String path = Environment.getExternalStorageDirectory().getPath();	// 目前列出的目錄
		private List<Map<String, Object>> list = null;
		/**
		 * Lower-cased once here so hasSuffix only has to lower-case the file name.
		 */
		private String[] suffixes;
		private Map<String, Integer> imagemap = null;
		Dialog dialog = null;
		
		public FileSelectView(Context context, CallbackBundle callback, String suffix, Map<String, Integer> images) {
			super(context);
			this.callback = callback;
			// ".gpx;" gives the single suffix ".gpx".
			this.suffixes = suffix.toLowerCase().split(";");
			this.imagemap = images;
			this.setOnItemClickListener(this);
			refreshFileList();
		}
		
		/*副檔名(不含點)對應的圖標, 沒有時用空白檔案圖示*/
		private Integer getImageId(String name) {
			// Example: "trip.GPX" gives the key "gpx"; a name with no dot, or one ending in a dot,
			// maps to the empty key.
			int dot = name.lastIndexOf('.');
			String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
			Integer image = imagemap.get(ext);
			// Unknown extensions fall back to the sEmpty image; if that key is missing too, the
			// row gets a null image.
			if (image == null) image = imagemap.get(sEmpty);
			return image;
		}
		
		/**
		 * Compares the end of the lower-cased name, so with ".gpx" both "a.gpx" and "Trip.GPX"
		 * match, but a file named "gpx" does not.
		 */
		private boolean hasSuffix(String name) {
			String lower = name.toLowerCase();
			for (String s : suffixes) {
				if (lower.endsWith(s)) return true;
			}
			return false;
		}
		
		private Map<String, Object> row(String name, String path, Integer image) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("path", path);
			map.put("img", image);
			return map;
		}
		
		/*列出目前目錄: 根目錄, 上一層, 資料夾, 符合副檔名的檔案*/
		private void refreshFileList() {
			File[] files = new File(path).listFiles();
			// The root has no parent; going up from it stays at the root.
			File parent = new File(path).getParentFile();
			
			// A new list on each refresh: the adapter made below wraps this exact list, and
			// onItemClick reads rows from it by position.
			list = new ArrayList<Map<String, Object>>();
			// The two fixed rows always hold positions 0 and 1, ahead of every folder and file.
			list.add(row(sRoot, sRoot, imagemap.get(sRoot)));
			list.add(row(sParent, parent == null ? sRoot : parent.getPath(), imagemap.get(sParent)));
			
			// Folders and files are gathered apart, so that all folders come before all files,
			// each group in the order listFiles returns them.
			List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> filesList = new ArrayList<Map<String, Object>>();
			// listFiles gives null for a folder that cannot be read; it is shown empty.
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						folders.add(row(file.getName(), file.getPath(), imagemap.get(sFolder)));
					} else if (hasSuffix(file.getName())) {
						filesList.add(row(file.getName(), file.getPath(), getImageId(file.getName())));
					}
				}
			}
			list.addAll(folders);
			list.addAll(filesList);
			
			// The "img", "name" and "path" values of each row fill the three views of one
			// file_dialog_item, in that order.
			SimpleAdapter adapter = new SimpleAdapter(getContext(), list, R.layout.file_dialog_item,
					new String[]{"img", "name", "path"},
					new int[]{R.id.filedialogitem_img, R.id.filedialogitem_name, R.id.filedialogitem_path});
			this.setAdapter(adapter);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Position indexes into list, which is also the adapter's data, so the row read here
			// is the row that was tapped.
			String pt = (String) list.get(position).get("path");
			String fn = (String) list.get(position).get("name");
			File file = new File(pt);
			// The root and parent rows hold folder paths as well, so tapping them takes this
			// branch and relists.
			if (file.isDirectory()) {
				// 進入資料夾
				path = pt;
				refreshFileList();
			} else {
				// 選取檔案: 回傳路徑與檔名後關閉dialog
				Bundle bundle = new Bundle();
				// The Bundle carries the absolute path and the row label, which is the bare file
				// name.
				bundle.putString("path", file.getAbsolutePath());
				bundle.putString("name", fn);
				callback.callback(bundle);
				// Non-null here only because createDialog set the field right after building the
				// dialog.
				dialog.dismiss();
			}
		}
	}
}
