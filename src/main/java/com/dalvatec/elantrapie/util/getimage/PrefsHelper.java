/*
 * Process-wide singleton around one SharedPreferences file and its editor; the name given on the
 * first getInstance call fixes the file for all later calls.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsHelper {

	private static PrefsHelper instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private String name;

	private PrefsHelper(Context context, String name) {
		this.name = name;
		init(context, this.name);
	}

	public static PrefsHelper getInstance(Context context) {
		return getInstance(context, null);
	}

	public static PrefsHelper getInstance(Context context, String name) {
		if (instance == null) {
			instance = new PrefsHelper(context, name);
		}
		return instance;
	}

	public void init(Context context, String name) {
		// Any exception while opening leaves the editor null, and saveString then only logs.
		if (prefs == null || editor == null) {
			try {
				prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
				editor = prefs.edit();
			} catch (Exception e) {

			}
		}
	}

	public void saveString(String key, String content) {
		if (editor != null) {
			editor.putString(key, content);
			// commit writes synchronously on the calling thread.
			editor.commit();
		} else {
			Log.e("TAG", "editor is null");
		}
	}
}
