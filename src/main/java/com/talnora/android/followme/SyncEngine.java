package com.talnora.android.followme;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talnora.android.followme.DataTypes.ThemeVariable;
import com.talnora.android.followme.nrashow2016.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installed show and the server calls. A sync downloads {serverUrl}/{abbreviation}/show.json,
 * {"show": record, "tables": {name: [row, ...]}}, writes the tables into the show database and
 * keeps the record in files/show.json.
 * In the record, "strings" maps a key to its text, or a context name to such a map
 * ({"OK": "OK", "Friends": {"OK": "Fine"}}); "terms" maps a term to its text; "locks" maps a
 * locked feature to its unlock code in plain text ({"conferenceNotesEnabled": "1234"}); "features"
 * holds flags, numbers and strings by name (among them minListFontSize, maxListFontSize and
 * messageCenterIconSize in dp). Links may carry {fmid} and {secure_id}, which parseFmid and
 * parseSecureId fill in.
 */
public class SyncEngine {
	/**
	 * Non-greedy, so "%%a%% and %%b%%" gives two terms, a and b, not one spanning both.
	 */
	private static final Pattern TERM = Pattern.compile("%%(.+?)%%");

	/**
	 * The file the cached record came from. A different files directory makes getShowRecord read
	 * again.
	 */
	private static File showRecordFile;

	private static JSONObject showRecord;

	public static Double getMaxListFontSize(Context context) {
		JSONObject features = showSection(context, "features");
		// Null when the show sets no limit.
		return features != null && features.has("maxListFontSize") ? features.optDouble("maxListFontSize") : null;
	}

	public static Double getMinListFontSize(Context context) {
		JSONObject features = showSection(context, "features");
		return features != null && features.has("minListFontSize") ? features.optDouble("minListFontSize") : null;
	}

	public static String abbreviation(Context context) {
		JSONObject record = getShowRecord(context);
		// Null when no show is installed or the record has no abbreviation.
		return record == null ? null : record.optString("abbreviation", null);
	}

	public static String getFmid(Context context) {
		return deviceValue(context, "fmid");
	}

	public static String getLanguage(Context context) {
		// The device language, for example "en". No show setting is read.
		return Locale.getDefault().getLanguage();
	}

	public static String getSecureId(Context context) {
		return deviceValue(context, "secureId");
	}

	public static String getServerUrl(Context context) {
		// A serverUrl saved in preferences wins over the built-in default.
		return prefs(context).getString("serverUrl", context.getString(R.string.default_server_url));
	}

	public static String getThemeResourceUrl(Context context, String name) {
		JSONObject theme = showSection(context, "theme");
		JSONObject resources = theme == null ? null : theme.optJSONObject("resources");
		// Null when no show is installed, or when the theme has no resources or no entry of that
		// name.
		return resources == null ? null : resources.optString(name, null);
	}

	public static String getThemeResourceUrlLegacy(Context context, String name) {
		return getThemeResourceUrl(context, name);
	}

	public static String localizeString(Context context, String key) {
		return localizeString(context, key, null, null);
	}

	public static String localizeString(Context context, String key, String defaultText) {
		return localizeString(context, key, defaultText, null);
	}

	/**
	 * The show's string for key (within stringContext when given), else the default text, else the
	 * key; then each %%term%% becomes the show's term, or the term's own text.
	 */
	public static String localizeString(Context context, String key, String defaultText, String stringContext) {
		JSONObject strings = showSection(context, "strings");
		if (strings != null && stringContext != null) {
			strings = strings.optJSONObject(stringContext);
		}
		// Without a show string, the default text is used, else the key itself.
		String text = defaultText != null ? defaultText : key;
		// a key that also names a context holds that context's strings, not a text
		if (strings != null && strings.opt(key) instanceof String) {
			text = strings.optString(key);
		}
		JSONObject terms = showSection(context, "terms");
		// Matcher.appendReplacement takes a StringBuffer on Android.
		StringBuffer localized = new StringBuffer();
		Matcher matcher = TERM.matcher(text);
		while (matcher.find()) {
			String term = matcher.group(1);
			// quoteReplacement keeps $ and \ in a term's text literal. With terms {"booth":
			// "Stand"}, "Visit %%booth%%" becomes "Visit Stand"; without that term it becomes
			// "Visit booth".
			matcher.appendReplacement(localized, Matcher.quoteReplacement(terms == null ? term : terms.optString(term, term)));
		}
		matcher.appendTail(localized);
		return localized.toString();
	}

	public static String slug(Context context) {
		return context.getString(R.string.shell_slug);
	}

	public static String urlscheme(Context context) {
		return context.getString(R.string.url_scheme);
	}

	public static Uri parseFmid(Context context, String link) {
		// getFmid creates and saves an id when the device has none, so {fmid} is always filled.
		return Uri.parse(link.replace("{fmid}", getFmid(context)));
	}

	public static Uri parseSecureId(Context context, String link) {
		return Uri.parse(link.replace("{secure_id}", getSecureId(context)));
	}

	public static boolean hasListFontLimits(Context context) {
		return getMinListFontSize(context) != null || getMaxListFontSize(context) != null;
	}

	public static boolean isExhibitorDevice(Context context) {
		// Written by updateUserInformation from each server answer.
		return prefs(context).getBoolean("exhibitorDevice", false);
	}

	public static boolean isFeatureEnabled(Context context, String name, boolean defaultValue) {
		JSONObject features = showSection(context, "features");
		// optBoolean also reads the strings "true" and "false".
		return features == null ? defaultValue : features.optBoolean(name, defaultValue);
	}

	/**
	 * A feature the show locks stays locked until its code is entered on this device; a feature
	 * the show does not name gets the default.
	 */
	public static boolean isFeatureLocked(Context context, String name, boolean defaultValue) {
		JSONObject locks = showSection(context, "locks");
		// A feature the show does not lock gets the default, whatever this device unlocked before.
		if (locks == null || !locks.has(name)) {
			return defaultValue;
		}
		// Unlocks are kept in preferences under "unlocked." plus the name, so they outlast later
		// syncs.
		return !prefs(context).getBoolean("unlocked." + name, false);
	}

	/**
	 * Nothing in this app signs in to the online profile, so the flag stays false unless set.
	 */
	public static boolean isLoggedInToOpl(Context context) {
		return prefs(context).getBoolean("loggedInToOpl", false);
	}

	public static boolean showRecordExists(Context context) {
		return getShowRecord(context) != null;
	}

	public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		return ImageLoaderConfiguration.createDefault(context);
	}

	/**
	 * The feature's number when it is above zero, else the default.
	 */
	public static float positiveFloatNamed(Context context, String name, float defaultValue) {
		JSONObject features = showSection(context, "features");
		// A value of zero or below falls back, so 0 or -2 gives the default, as does a missing
		// feature.
		float value = features == null ? defaultValue : (float) features.optDouble(name, defaultValue);
		return value > 0 ? value : defaultValue;
	}

	public static int getFeatureIntNamed(Context context, String name, int defaultValue) {
		JSONObject features = showSection(context, "features");
		// optInt truncates a fractional value, so 32.7 gives 32.
		return features == null ? defaultValue : features.optInt(name, defaultValue);
	}

	public static int getMessageCenterHeaderBackgroundColor(Context context) {
		return themeColor(context, "message-center-header-background-color", Color.parseColor("#006BBD"));
	}

	public static int getMessageCenterHeaderForegroundColor(Context context) {
		return themeColor(context, "message-center-header-foreground-color", Color.WHITE);
	}

	public static int getMessageCenterIconSize(Context context) {
		// 32 dp unless the show sets messageCenterIconSize, then converted to pixels for this
		// screen.
		return Utils.dpToPx(context, getFeatureIntNamed(context, "messageCenterIconSize", 32));
	}

	/**
	 * Null while no show is installed.
	 */
	public static Map<String,ThemeVariable> getThemeVariables(Context context) {
		JSONObject theme = showSection(context, "theme");
		if (theme == null) {
			return null;
		}
		Map<String, ThemeVariable> variables = new HashMap<String, ThemeVariable>();
		JSONObject values = theme.optJSONObject("variables");
		if (values != null) {
			// Every value is kept as a string, numbers included.
			for (Iterator<String> names = values.keys(); names.hasNext();) {
				String name = names.next();
				ThemeVariable variable = new ThemeVariable();
				variable.value = values.optString(name);
				variables.put(name, variable);
			}
		}
		return variables;
	}

	public static JSONObject getListMetrics(Context context, String name) {
		return metrics(context, "listMetrics", name);
	}

	public static JSONObject getMenuMetrics(Context context, String name) {
		return metrics(context, "menuMetrics", name);
	}

	/**
	 * Synchronized with the update in performSync, so readers see the record and its file
	 * together.
	 */
	public static synchronized JSONObject getShowRecord(Context context) {
		File file = new File(context.getFilesDir(), "show.json");
		// a record deleted by Utils.deactivateShow is dropped from the cache too
		if (!file.equals(showRecordFile) || !file.exists()) {
			showRecordFile = file;
			showRecord = null;
			if (file.exists()) {
				try {
					showRecord = new JSONObject(read(new FileInputStream(file)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return showRecord;
	}

	/**
	 * Posts the leads not yet synced, then keeps the registrants, the device's messages and the
	 * exhibitor-device flag the server answers. The delegate hears syncDone on the main thread, whatever the outcome.
	 */
	public static void backgroundUpdateUserInformation(final Context context, final SyncEngine.Delegate delegate) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					updateUserInformation(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (delegate != null) {
					delegate.syncDone();
				}
			}
		}.execute();
	}

	/**
	 * Asks for the code of a locked feature; the right code unlocks it on this device.
	 */
	public static void handleUnlock(final Context context, final String feature, final SyncEngine.UnlockDelegate unlockDelegate) {
		final EditText codeField = new EditText(context);
		codeField.setSingleLine(true);
		new AlertDialog.Builder(context)
			.setTitle(localizeString(context, "unlockTitle", "Locked"))
			.setMessage(localizeString(context, "unlockMessage", "Enter the code to unlock this feature."))
			.setView(codeField)
			.setPositiveButton(localizeString(context, "OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The entered code is trimmed, then must equal the show's code exactly, case
					// included.
					boolean unlocked = codeField.getText().toString().trim().equals(showSection(context, "locks").optString(feature));
					String[] lockMessages = new String[0];
					if (unlocked) {
						// commit writes synchronously, so the unlock is saved before the delegate
						// hears of it.
						prefs(context).edit().putBoolean("unlocked." + feature, true).commit();
					} else {
						lockMessages = new String[] { localizeString(context, "unlockFailed", "The code is not correct.") };
					}
					unlockDelegate.unlockFinished(context, unlocked, lockMessages);
				}
			})
			.setNegativeButton(localizeString(context, "Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel reports no messages, unlike a wrong code.
					unlockDelegate.unlockFinished(context, false, new String[0]);
				}
			})
			.show();
	}

	/**
	 * Replaces the friends table with the server's list for this device, in the background.
	 */
	public static void updateFriendsSync(final Context context, final SyncEngine.UpdateFriendsCompleted updateFriendsCompleted) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// A network or data failure leaves the friends table as it was. The delete is
					// either never reached or rolled back.
					JSONArray friends = new JSONObject(request(showUrl(context) + "/friends?fmid=" + Uri.encode(getFmid(context)), null)).getJSONArray("friends");
					SQLiteDatabase db = UserDatabase.getDatabase(context);
					db.beginTransaction();
					try {
						db.delete("friends", null, null);
						for (int i = 0; i < friends.length(); i++) {
							JSONObject friend = friends.getJSONObject(i);
							db.execSQL("INSERT INTO friends (serverId, firstName, lastName, company, title, email) VALUES (?, ?, ?, ?, ?, ?)",
									new Object[] { friend.optString("serverId"), friend.optString("firstName"), friend.optString("lastName"),
											friend.optString("company"), friend.optString("title"), friend.optString("email") });
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Called on the main thread whether or not the update worked.
				updateFriendsCompleted.onUpdateFriendsCompleted();
			}
		}.execute();
	}

	public static void userInfoUpdated(Context context) {
		backgroundUpdateUserInformation(context, null);
	}

	/**
	 * Downloads and installs the show: the tables first, then the record, then what depends on
	 * them, then the user information. Synchronous; false on any network or data failure of the
	 * show package, leaving the installed show as it was; a failed user-info call is only logged.
	 */
	public static boolean performSync(Context context) {
		try {
			// The tables are installed before the record is written. installTables rolls back on
			// failure, so a bad package leaves the old tables and the old record.
			JSONObject showPackage = new JSONObject(request(showUrl(context) + "/show.json", null));
			JSONObject record = showPackage.getJSONObject("show");
			installTables(context, showPackage.getJSONObject("tables"));
			File file = new File(context.getFilesDir(), "show.json");
			FileOutputStream out = new FileOutputStream(file);
			out.write(record.toString().getBytes("UTF-8"));
			out.close();
			// Set under the class lock that getShowRecord takes, so readers get the new record
			// without reading the file again.
			synchronized (SyncEngine.class) {
				showRecordFile = file;
				showRecord = record;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// These read the newly cached record, so they must run after it is set.
		ListUtils.init(context);
		GeofenceService.updateSettings(context);
		GeofenceManager.updateGeofences(context);
		// the device learns whether it holds the lead-capture package, and gets the registrants
		try {
			// A failed user-info call does not fail the sync.
			updateUserInformation(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private static void updateUserInformation(Context context) throws IOException, JSONException {
		SQLiteDatabase db = UserDatabase.getDatabase(context);
		JSONArray leads = new JSONArray();
		List<String> badgeIds = new ArrayList<String>();
		String[] columns = { "badgeId", "firstName", "lastName", "title", "company", "phone", "email", "date" };
		// Only leads with synced = 0 are sent. They are marked synced only after the server
		// answers.
		Cursor cursor = db.rawQuery("SELECT " + TextUtils.join(", ", columns) + " FROM leads WHERE synced = 0", null);
		while (cursor.moveToNext()) {
			JSONObject lead = new JSONObject();
			for (int i = 0; i < columns.length; i++) {
				// SQL NULL becomes JSON null, not the string "null".
				lead.put(columns[i], cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
			}
			leads.put(lead);
			// Kept by badgeId so these same leads can be marked once the server has answered.
			badgeIds.add(cursor.getString(0));
		}
		cursor.close();
		JSONObject body = new JSONObject().put("fmid", getFmid(context)).put("secureId", getSecureId(context)).put("leads", leads);
		// If the request throws, nothing below runs, and the leads stay unsynced for the next
		// call.
		JSONObject answer = new JSONObject(request(showUrl(context) + "/userInfo", body));
		JSONArray registrants = answer.getJSONArray("registrants");
		// Lead marks, registrants and messages commit together or not at all.
		db.beginTransaction();
		try {
			for (String badgeId : badgeIds) {
				db.execSQL("UPDATE leads SET synced = 1 WHERE badgeId = ?", new Object[] { badgeId });
			}
			// The registrants are replaced wholesale by the server's list.
			db.delete("registrants", null, null);
			for (int i = 0; i < registrants.length(); i++) {
				JSONObject registrant = registrants.getJSONObject(i);
				db.execSQL("INSERT INTO registrants (serverId, firstName, lastName, data) VALUES (?, ?, ?, ?)",
						new Object[] { registrant.optString("serverId"), registrant.optString("firstName"), registrant.optString("lastName"), registrant.optString("data") });
			}
			JSONArray messages = answer.optJSONArray("messages");
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				ContentValues values = new ContentValues();
				// optString with a null fallback stores a missing meetingId as SQL NULL.
				values.put("meetingId", message.optString("meetingId", null));
				values.put("subject", message.optString("subject"));
				values.put("body", message.optString("body"));
				// a message the device already holds keeps its read flag
				if (db.update("userMessages", values, "serverId = ?", new String[] { message.optString("serverId") }) == 0) {
					values.put("serverId", message.optString("serverId"));
					db.insert("userMessages", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Written only after the transaction commits. optBoolean gives false when the answer
		// leaves the flag out.
		prefs(context).edit().putBoolean("exhibitorDevice", answer.optBoolean("exhibitorDevice")).commit();
	}

	/**
	 * Drops the show database's tables and creates those of the package, each with the columns its
	 * rows name, every value stored as given.
	 */
	private static void installTables(Context context, JSONObject tables) throws JSONException {
		SQLiteDatabase db = FMDatabase.getDatabase(context).database;
		db.beginTransaction();
		try {
			// android_metadata is kept because Android keeps the database locale there.
			Cursor old = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null);
			while (old.moveToNext()) {
				db.execSQL("DROP TABLE \"" + old.getString(0) + "\"");
			}
			old.close();
			for (Iterator<String> names = tables.keys(); names.hasNext();) {
				String name = names.next();
				JSONArray rows = tables.getJSONArray(name);
				// The columns are the union of every row's keys, in first-seen order. Rows {a, b}
				// and {b, c} give a, b, c.
				Set<String> columns = new LinkedHashSet<String>();
				for (int i = 0; i < rows.length(); i++) {
					for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext();) {
						columns.add(keys.next());
					}
				}
				// A table with no rows, or only empty rows, is not created at all.
				if (columns.isEmpty()) {
					continue;
				}
				String columnList = "\"" + TextUtils.join("\", \"", columns) + "\"";
				db.execSQL("CREATE TABLE \"" + name + "\" (" + columnList + ")");
				String insert = "INSERT INTO \"" + name + "\" (" + columnList + ") VALUES (" + TextUtils.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					List<Object> values = new ArrayList<Object>();
					for (String column : columns) {
						Object value = row.opt(column);
						// opt gives null for a missing key, and JSON null is mapped to null too,
						// so both store SQL NULL.
						values.add(value == JSONObject.NULL ? null : value);
					}
					db.execSQL(insert, values.toArray());
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static String request(String url, JSONObject body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 30 s between reads.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			// Setting doOutput makes HttpURLConnection send a POST with the JSON body. Without a
			// body the request is a GET.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// A status of 400 or above makes getInputStream throw, so callers see an IOException.
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read blocks until it has at least one byte or reaches the end, so a result below 1 means
		// the stream is done.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoding after all bytes are in keeps a multi-byte character whole when it is split
		// across reads.
		return bytes.toString("UTF-8");
	}

	private static String showUrl(Context context) {
		// Before the first sync there is no record, so the built-in abbreviation picks the show to
		// download.
		return getServerUrl(context) + "/" + showAbbreviation(context);
	}

	// the installed show's abbreviation, else that of the show this app is built for
	static String showAbbreviation(Context context) {
		String abbreviation = abbreviation(context);
		return abbreviation != null ? abbreviation : context.getString(R.string.show_abbreviation);
	}

	private static JSONObject showSection(Context context, String name) {
		JSONObject record = getShowRecord(context);
		// Null when no show is installed or the section is missing or not an object.
		return record == null ? null : record.optJSONObject(name);
	}

	private static JSONObject metrics(Context context, String kind, String name) {
		JSONObject theme = showSection(context, "theme");
		JSONObject metrics = theme == null ? null : theme.optJSONObject(kind);
		return metrics == null ? null : metrics.optJSONObject(name);
	}

	private static int themeColor(Context context, String name, int fallback) {
		Map<String, ThemeVariable> variables = getThemeVariables(context);
		// Color.parseColor throws IllegalArgumentException on a value it cannot read.
		return variables != null && variables.containsKey(name) ? Color.parseColor(variables.get(name).value) : fallback;
	}

	private static SharedPreferences prefs(Context context) {
		// All engine settings share the "Prefs" file.
		return ShellUtils.getSharedPreferences(context, "Prefs", Context.MODE_PRIVATE);
	}

	/**
	 * A random value made once per device and kept.
	 */
	private static synchronized String deviceValue(Context context, String name) {
		// Synchronized so two threads asking at once get the same value, not two different ones.
		// commit saves it before it is returned.
		String value = prefs(context).getString(name, null);
		if (value == null) {
			value = UUID.randomUUID().toString();
			prefs(context).edit().putString(name, value).commit();
		}
		return value;
	}

	public interface Delegate {
		void syncDone();
	}

	public interface UnlockDelegate {
		void unlockFinished(Context context, Boolean b, String[] strings);
	}

	public interface UpdateFriendsCompleted {
		void onUpdateFriendsCompleted();
	}
}
