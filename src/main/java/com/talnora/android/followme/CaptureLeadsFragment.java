/*
 * Captures trade-show leads from a typed or scanned badge ID. Each ID is first checked against the
 * leads table for duplicates. It is then looked up in registrants by an MD5 of the event
 * abbreviation plus the ID, and the stored record is Base64-decoded and decrypted with a SHA hash
 * of that same string into JSON. Feature flags decide whether a pick-the-right-name dialog comes
 * before saving, and whether unknown IDs can be kept as pending or are rejected. Saved rows get
 * synced 0, after which a survey or detail pane opens unless quick capture is on. Static fields
 * share the scanner callback and current fragment between the static helpers and the dialog
 * listeners.
 */
package com.talnora.android.followme;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnora.android.followme.DataTypes.Lead;
import com.talnora.android.followme.DataTypes.Registrant;
import com.talnora.android.followme.LeadsListFragment.ScannerCallback;
import com.talnora.android.followme.nrashow2016.R;
import com.talnora.android.followme.scanner.ActivityCaptureFragment;
import com.mivarix.paneslayout.PanesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureLeadsFragment extends TimedFragment implements OnClickListener, SyncEngine.Delegate
{
	public final static String TAG = "CaptureLeadsFragment";
	/**
	 * Milliseconds that dialog listeners wait before calling resetScanner, so 4500 gives a 4.5
	 * second pause.
	 */
	public static final int RESET_DELAY = 4500;

	/**
	 * Static and set in onActivityCreated; the two-argument handleSavedLead adds new panes from it
	 * and clears its input field in quick capture mode.
	 */
	private static Fragment currentFragment;
	TextView scan;

	/**
	 * Time of the last survey-complete broadcast that was handled, used for the one-second
	 * debounce.
	 */
	private long lastMessage;
	
	/**
	 * Overwritten by every dialog-showing helper, so a delayed reset reaches whichever scanner
	 * callback was saved most recently, not necessarily the one that opened that dialog.
	 */
	private static LeadsListFragment.ScannerCallback savedCallback;
	
    /**
     * Handles the local "quickCaptureSurveyComplete;" broadcast, which is registered in
     * onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	if (action.equals("quickCaptureSurveyComplete;")) {
        		// Repeats within one second are dropped; with lastMessage at 10,000 ms, a second
        		// broadcast at 10,400 ms gives 400 < 1000 and returns.
        		if ((new Date()).getTime() - lastMessage < 1000) {
	        		return;
	        	}
	        	lastMessage = (new Date()).getTime();
	        	PanesActivity act = (PanesActivity) activity;
        		// The survey pane is popped only when it is the active one, so another pane on top
        		// is left alone.
        		if (act.getActiveFragmentTag().equals("SurveyFragment")) {
	    			popLastFragment();
	    		}
        		
        		if (getCallback() != null) {
					getCallback().resetScanner();
				}
        		
        		// Without quick capture, the lead detail pane opens for the broadcast's "id"
        		// extra; getLong yields 0 when that key is absent.
        		if (!LeadsListFragment.isQuickCaptureEnabled(activity)) {
	        		Bundle args = new Bundle();
					args.putLong("id", intent.getExtras().getLong("id"));
					
					LeadDetailFragment fragment = new LeadDetailFragment();
					fragment.setArguments(args);
					addFragment(fragment);
        		}
        	}
        }
    };
	
    public CaptureLeadsFragment()
    {
    	fragmentTag = TAG;
    }
    
    /**
     * Entry point for scanners that already parsed badge fields into the keys id, first, last,
     * title, company, email and phone. A locally known registrant is decrypted and stored in place
     * of the map values. Every path ends by unlocking orientation and resetting the scanner.
     */
    public static void saveScannedLead(PanesActivity act, HashMap<String, String> info, ScannerCallback callback, Fragment currentFragment)
    {
		// Same duplicate test as decryptData; a badge already in leads is reported and nothing is
		// written.
		if (UserDatabase.queryHasResults(act, "SELECT rowid FROM leads WHERE badgeId = ?",
				new String[] { info.get("id") }))
		{
			displayToast(act, SyncEngine.localizeString(act, "Lead previously captured"));
			if (callback != null) {
				callback.removeOrientationLock();
				callback.resetScanner();
			}
			return;
		}
    			
		long row;
		
		Registrant r = UserDatabase.getRegistrant(act, info.get("id"));
		if (r == null) {
			Lead lead = new Lead();
			lead.badgeId = info.get("id");
			lead.firstName = info.get("first");
			lead.lastName = info.get("last");
			lead.title = info.get("title");
			lead.company = info.get("company");
			lead.email = info.get("email");
			lead.phone = info.get("phone");
			lead.synced = 0;
			// Dates are stored in Unix seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
			lead.date = System.currentTimeMillis()/1000;
			
			row = UserDatabase.addLead(act, lead);
		} else {
			r.decryptData(act);
			r.date = System.currentTimeMillis()/1000;
			row = UserDatabase.addLead(act, r);
		}
		// A negative row id is treated as a failed insert.
		if (row < 0) {
			displayToast(act, SyncEngine.localizeString(act, "Error capturing lead"));
		} else {
			if (LeadsListFragment.isQuickCaptureEnabled(act)) {
				displayToast(act, SyncEngine.localizeString(act, "Lead Successfully Captured"));
			} else {
				// Passes the caller's fragment, which shadows the static currentFragment inside
				// this method.
				handleSavedLead(act, row, currentFragment);
			}
		}
		
		if (callback != null) {
			callback.removeOrientationLock();
			callback.resetScanner();
		}
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.capture_leads);
    }
    
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
				new IntentFilter("quickCaptureSurveyComplete;"));

        // Makes this instance the one the static helpers add panes from and clear input on.
        saveCurrentFragment(this);
        init();
    }
    
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    
	private void init() {
		InitializeCaptureLeadsTask task = new InitializeCaptureLeadsTask();
		task.execute();
	}
    
    /**
     * Checks only that the device has a camera; the runtime permission is checked separately.
     */
    private boolean qrCaptureCheck() {
		return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    
    EditText badgeIdTxt;
	private Camera cameraDevice;
	
	@Override
	public void onClick(View view) {
		// Whitespace-only input such as "  " trims to length 0 and only shows a prompt.
		String inputValue = badgeIdTxt.getText().toString().trim();
		if (inputValue == null || inputValue.length() <= 0) {
			displayToast(activity, SyncEngine.localizeString(activity, "Please enter a Badge ID"));
			return;
		}
		// Manual lookup runs only on exhibitor devices. The field is cleared as soon as
		// decryptData returns, even while one of its dialogs is still open.
		if (SyncEngine.isExhibitorDevice(activity))
		{
        	decryptData((PanesActivity)activity, inputValue);
			clearInput();
		}
		else
		{
			displayToast(activity, SyncEngine.localizeString(activity, "Error"));
		}
    }
    
    private void clearInput() {
		if (badgeIdTxt != null) {
			badgeIdTxt.setText("");
		}
	}

	@Override
	public void syncDone() {
	}
	
	/**
	 * On a non-exhibitor device, reloads the dashboard and shows a dialog whose OK pops this pane.
	 * It returns false even if showing the dialog threw.
	 */
	public boolean checkExhibitorDevice() {
		if (!SyncEngine.isExhibitorDevice(activity)) {
			try {
				ScreenRendererActivity.reloadDashboard(activity);
				new AlertDialog.Builder(activity)
					.setTitle(SyncEngine.localizeString(activity, "packageDisabled", "Package Disabled"))
					.setMessage(SyncEngine.localizeString(activity, "leadsDisabled",
							"The lead capture package has been disabled on your account."))
					.setPositiveButton(SyncEngine.localizeString(activity, "OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							popLastFragment();
						}
					})
					.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}
    
    /**
     * Manual-entry path: no scanner callback and the duplicate check enabled.
     */
    private static void decryptData(PanesActivity activity, String badgeId) {
    	decryptData(activity, badgeId, false, null);
	}

	private static void decryptData(final PanesActivity activity, final String badgeId, boolean leadPreviouslyCaptured, final ScannerCallback callback) {
		// True skips the duplicate check and makes saveLead update the existing row instead of
		// inserting. Both shown callers pass false.
		if (leadPreviouslyCaptured == false) {
			if (UserDatabase.queryHasResults(activity, "SELECT rowid FROM leads WHERE badgeId = ?",
					new String[] { badgeId }))
			{
				displayToast(activity, SyncEngine.localizeString(activity, "Lead previously captured"));
				if (callback != null) {
					callback.removeOrientationLock();
					callback.resetScanner();
				}
				return;
			}
		}
		
		// With abbreviation "ABC" and badge "1234", code is "ABC1234". Its MD5 selects the
		// registrant row and its SHA hash is the decryption key, so both must come from the same
		// string.
		String code = SyncEngine.abbreviation(activity) + badgeId;
		String serverId = SecurityUtils.md5(code);
		
    	byte[] badge = null;
		Cursor c = null;
		try {
			c = UserDatabase.getDatabase(activity).rawQuery("SELECT firstName, " +
					"lastName, data FROM registrants WHERE serverId = ?", new String[] {
					serverId });
			// Only the first matching registrant row is used.
			if (c.moveToFirst()) {
				String encodedBadge = c.getString(2);

				try {
					// If decoding fails, badge stays null when passed to decrypt; anything thrown
					// there is caught by the inner handler and nothing is saved.
					badge = Base64.decode(encodedBadge);
				} catch (Base64DecoderException e) {
					e.printStackTrace();
				}

				byte[] SHA = SecurityUtils.SHAHash(code);
				try {
					byte[] decryptedBytes = SecurityUtils.decrypt(SHA, badge);

					// Decrypted bytes are read as UTF-8 JSON, and the plain firstName and lastName
					// columns overwrite any names inside it.
					JSONObject json = new JSONObject(new String(decryptedBytes,
							"UTF-8"));
					json.put("firstName", c.getString(0));
					json.put("lastName", c.getString(1));

					// Captures coming from ActivityCaptureFragment bypass the name check.
					boolean barcodeLead = callback != null && callback instanceof ActivityCaptureFragment;

					// The name check runs when "leadFishingCheck" is enabled, which is the default
					// when the flag is unset.
					if (!leadPreviouslyCaptured && SyncEngine.isFeatureEnabled(activity, "leadFishingCheck", true) && !barcodeLead) {
						phishingCheck(activity, json, badgeId, callback);

					} else {
						saveLead(activity, json, json.optString("firstName"),
								json.optString("lastName"), badgeId, leadPreviouslyCaptured);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (SyncEngine.isFeatureEnabled(activity, "pendingLeads", true)) {
				savePendingLead(activity, badgeId, callback);
			} else {
				displayNoLeadFound(activity, badgeId, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}

		// Runs on every path except the early duplicate return, which does its own reset. The
		// scanner is therefore reset even while a dialog shown above is still waiting.
		if (callback != null) {
			callback.removeOrientationLock();
			callback.resetScanner();
		}
	}

	/**
	 * A non-cancelable dialog with two choices: re-enter the ID through the captured callback, or
	 * store a placeholder lead.
	 */
	private static void savePendingLead(final PanesActivity activity, final String badgeId, final ScannerCallback callback) {
		saveCallback(callback);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(SyncEngine.localizeString(activity, "LeadNotFoundMessageTitle", "%%Lead%% Not Found"));

		builder.setMessage(SyncEngine.localizeString(activity, "LeadNotFoundMessage",
				"This ID is not recognized, what would you like to do?"));

		builder.setNeutralButton(SyncEngine.localizeString(activity, "Re-Enter ID"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the callback captured by this listener, not savedCallback; with no
				// callback, the dialog just closes.
				UserDatabase.logAction(activity, "Invalid Lead", badgeId);
				dialog.dismiss();
				if (callback != null) {
					callback.displayCodeEntryDialog();
				}
			}
		});

		builder.setPositiveButton(SyncEngine.localizeString(activity, "Save as Pending"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					UserDatabase.logAction(activity, "Captured Pending Lead", badgeId);
					// Placeholder names; saveLead skips the "Captured Lead" log entry when the
					// first name is "Pending".
					JSONObject lead = new JSONObject();
					lead.put("badgeId", badgeId);
					lead.put("firstName", "Pending");
					lead.put("lastName", "Lead");

					saveLead(activity, lead, badgeId);

					// The delayed reset happens only in quick capture mode, and goes through
					// savedCallback as it stands 4500 ms later.
					if (LeadsListFragment.isQuickCaptureEnabled(activity) && getCallback() != null) {
						new Handler().postDelayed(new Runnable(){
							public void run() {
								getCallback().resetScanner();
							}
						}, RESET_DELAY);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		builder.setCancelable(false);
		builder.show();

	}

	/**
	 * Logs the invalid ID before showing anything. OK schedules a reset after RESET_DELAY whether
	 * or not quick capture is on.
	 */
	private static void displayNoLeadFound(Context context, final String badgeId, final ScannerCallback callback) {
		UserDatabase.logAction(context, "Invalid Lead", badgeId);
		saveCallback(callback);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(SyncEngine.localizeString(context, "No %%Lead%% Found"));

		builder.setMessage(SyncEngine.localizeString(context, "noLeadFoundMessage",
				"No %%attendee%% is registered with this badge ID."));

		builder.setPositiveButton(SyncEngine.localizeString(context, "OK"),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				try {
					new Handler().postDelayed(new Runnable(){
						public void run() {
							if (getCallback() != null) {
								getCallback().resetScanner();
							}
    					}
					}, RESET_DELAY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		builder.setCancelable(false);
		builder.show();
	}

	private static void saveCallback(ScannerCallback callback) {
		savedCallback = callback;
	}

	private static ScannerCallback getCallback() {
		return savedCallback;
	}

	public static void saveCurrentFragment(Fragment current) {
    	currentFragment = current;
    }
	
	/**
	 * Builds four choices: three decoys, each pairing a random first name with an independently
	 * random last name, plus the real name, all shuffled. Only picking the real one saves the
	 * lead. With fewer than three registrant rows, unfilled slots stay null and their decoys read
	 * "null null".
	 */
	public static void phishingCheck(final PanesActivity activity, final JSONObject json, final String badgeId, final ScannerCallback callback) {
		saveCallback(callback);
		String randomFirstNames[] = new String[3];
		String randomLastNames[] = new String[3];
		final String fullName = json.optString("firstName") + " "
				+ json.optString("lastName");

		Cursor c = UserDatabase.getDatabase(activity).rawQuery(
				"SELECT firstName FROM registrants "
						+ "ORDER BY random() LIMIT 3", null);
		while (c.moveToNext()) {
			// getPosition runs 0 to 2 under LIMIT 3, so it indexes the three-slot array directly.
			randomFirstNames[c.getPosition()] = c.getString(0);
		}
		c.close();

		c = UserDatabase.getDatabase(activity).rawQuery(
				"SELECT lastName FROM registrants "
						+ "ORDER BY random() LIMIT 3", null);
		while (c.moveToNext()) {
			randomLastNames[c.getPosition()] = c.getString(0);
		}
		c.close();

		ArrayList<String> fullNamesList = new ArrayList<String>();
		for (int i = 0; i < randomFirstNames.length; i++) {
			fullNamesList.add(randomFirstNames[i] + " " + randomLastNames[i]);
		}

		fullNamesList.add(fullName);

		Collections.shuffle(fullNamesList);
		final String[] fullNamesArray = fullNamesList
				.toArray(new String[4]);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(SyncEngine.localizeString(activity, "verifyLeadName",
				"Verify %%Lead%% Name"));

		builder.setItems(fullNamesArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Matching is by text, so a decoy that happens to equal the real name also counts
				// as correct.
				if (fullName.equals(fullNamesArray[which])) {
					saveLead(activity, json, badgeId);
				} else {
					dialog.dismiss();
					displayToast(
							activity,
							SyncEngine.localizeString(activity,
									"fishingAlert",
									"You have selected the wrong %%lead%%."));
				}

				// Runs after either choice, so in quick capture the scanner resets 4500 ms later
				// even after a wrong pick.
				if (LeadsListFragment.isQuickCaptureEnabled(activity) && getCallback() != null) {
					new Handler().postDelayed(new Runnable(){
						public void run() {
							getCallback().resetScanner();
    					}
					}, RESET_DELAY);
				}
			}
		});

		builder.show();
	}
	
	private static void saveLead(PanesActivity activity, JSONObject lead, String badgeId) {
		saveLead(activity, lead, badgeId, null);
	}

    private static void saveLead(PanesActivity activity, JSONObject lead, final String badgeId, final ScannerCallback callback) {
        saveLead(activity, lead, lead.optString("firstName"), lead.optString("lastName"), badgeId, false);
    }

    /**
     * Shared writer for every save path. A field is left out only when it reads as the text
     * "null", which is how optString renders a JSON null. A missing key passes the check and is
     * stored as the empty string that optString returns.
     */
    private static void saveLead(PanesActivity activity, JSONObject lead, String firstName, String lastName,
			String badgeId, boolean update) {
		SQLiteDatabase db = UserDatabase.getDatabase(activity);
    	ContentValues values = new ContentValues();
    	values.put("firstName", firstName);
    	values.put("lastName", lastName);
    	values.put("badgeId", badgeId);
    	if (!"null".equals(lead.optString("title", null))) {
    		values.put("title", lead.optString("title"));
    	}
    	if (!"null".equals(lead.optString("company", null))) {
    		values.put("company", lead.optString("company"));
    	}
    	if (!"null".equals(lead.optString("phone", null))) {
    		values.put("phone", lead.optString("phone"));
    	}
    	if (!"null".equals(lead.optString("email", null))) {
    		values.put("email", lead.optString("email"));
    	}
    	values.put("synced", 0);
    	
    	ScreenRendererActivity.reloadDashboard(activity);
    	
		// Update path: changes the existing row by badge ID, keeps its original date, and requests
		// a user-info sync.
		if (update) {
			db.update("leads", values, "badgeId = ?", new String[] { badgeId });
    		displayToast(activity, SyncEngine.localizeString(activity,
    				"leadPreviouslyCaptured",
    				"%%Lead%% previously captured."));
    		SyncEngine.userInfoUpdated(activity);
    	} else {
    		// New rows get a capture time in seconds. CONFLICT_REPLACE replaces any row that
    		// breaks a table constraint instead of failing.
    		values.put("date", System.currentTimeMillis()/1000);
        	db.insertWithOnConflict("leads", null, values,
        			SQLiteDatabase.CONFLICT_REPLACE);
        	
        	// The row id is read back by badge ID rather than taken from the insert's return
        	// value.
        	Cursor leadCursor = db.rawQuery("SELECT rowid FROM leads " +
        			"WHERE badgeId = ?", new String[] { badgeId });
        	
        	if (leadCursor.moveToFirst()) {
        		if(!firstName.equals("Pending")) {
					UserDatabase.logAction(activity, "Captured Lead", badgeId);
        		}
	    		// Fills the two "%@" markers in order, so "Jane" and "Doe" give "Jane Doe
	    		// captured.".
	    		displayToast(activity, SyncEngine.localizeString(activity,
	    				"namedLeadCaptured",
	    				"%@ %@ captured.").replaceFirst("%@", firstName)
	    						.replaceFirst("%@", lastName));
        		
        		// This overload relies on the static currentFragment set in onActivityCreated.
        		handleSavedLead(activity, leadCursor.getLong(0));
        	} else {
        		displayToast(activity, SyncEngine.localizeString(activity, "Error capturing lead"));
        	}
        	leadCursor.close();
    	}
    }
    
    /**
     * Opens the lead survey when an exhibitor survey id exists and lead survey capture is enabled,
     * otherwise the lead detail pane. Unlike the two-argument form it always opens a pane;
     * saveScannedLead checks quick capture before calling it.
     */
    public static void handleSavedLead(PanesActivity act, long row, Fragment currentFragment) {
    	String surveyUuid = LeadsListFragment.getExhibitorLeadSurvey(act);
		Bundle args = new Bundle();
        Fragment fragment;
        if (surveyUuid != null &&
        		LeadsListFragment.leadSurveyCaptureEnabled(act))
        {
        	ArrayList<String> surveys = new ArrayList<String>();
			surveys.add(surveyUuid);
			
			args.putSerializable("surveys", surveys);
			args.putString("type", "lead");
			args.putLong("leadId", row);
			
			fragment = new SurveyFragment();
        }
        else
        {
        	fragment = new LeadDetailFragment();
        	args.putLong("id", row);
        }
    	
		fragment.setArguments(args);
        
		act.addFragment(currentFragment, fragment);
    }

    /**
     * The survey branch records whether the capture came from the scanner pane. Otherwise it
     * requests a user-info sync and then either clears the badge field in quick capture mode or
     * opens the lead detail pane.
     */
    public static void handleSavedLead(PanesActivity act, long row) {
    	String surveyUuid = LeadsListFragment.getExhibitorLeadSurvey(act);
        if (surveyUuid != null &&
        		LeadsListFragment.leadSurveyCaptureEnabled(act))
        {
        	ArrayList<String> surveys = new ArrayList<String>();
			surveys.add(surveyUuid);
			
			SurveyFragment fragment = new SurveyFragment();
			Bundle args = new Bundle();
			args.putSerializable("surveys", surveys);
			args.putString("type", "lead");
			args.putBoolean("fromScanner", act.getActiveFragmentTag().equals("ActivityCaptureFragment"));
			args.putLong("leadId", row);
			fragment.setArguments(args);
			act.addFragment(currentFragment, fragment);
        }
        else
        {
    		SyncEngine.userInfoUpdated(act);
        	if (LeadsListFragment.isQuickCaptureEnabled(act)) {
        		if (currentFragment instanceof CaptureLeadsFragment) {
    				((CaptureLeadsFragment) currentFragment).clearInput();
        		}
        	} else {
        		Bundle args = new Bundle();
        		args.putLong("id", row);
    			
    			Fragment fragment = new LeadDetailFragment();
    			fragment.setArguments(args);
    			act.addFragment(currentFragment, fragment);
        	}
        }
    }
    
	@Override
	protected void populateActionBarMenuItems(List<View> actionBarMenuViews) {
		
		
		// Action-bar Scan label, shown under the same rules as the on-screen scan button.
		scan = new TextView(activity);
		scan.setText(SyncEngine.localizeString(activity, "Scan"));
		scan.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Utils.ptToSp(activity, 20));
		scan.setTypeface(scan.getTypeface(), Typeface.BOLD);
		scan.setTextColor(Color.WHITE);
		
		scan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				scanBarcode();
			}
		});
		
		boolean hasPermission = true;
    	// Below API 23 the camera permission is treated as granted.
    	if (Utils.apiLevelCheck(android.os.Build.VERSION_CODES.M)) {
    		if (!PermissionHandler.hasPermission(activity, Manifest.permission.CAMERA)) {
    			hasPermission = false;
    		}
    	}
		
		if (hasPermission && qrCaptureCheck()) {
			scan.setVisibility(View.VISIBLE);
		} else {
			scan.setVisibility(View.GONE);
		}
		
		actionBarMenuViews.add(scan);
	}

	/**
	 * Opens the scanner pane only after the camera permission is granted, passing whether
	 * SmartSource scanning is allowed; a denial does nothing.
	 */
	private void scanBarcode() {
		requestPermissions(SyncEngine.localizeString(activity, "scannerPermissionRequested",
				"The camera permission is required for scanning barcodes."), new String[] { Manifest.permission.CAMERA },
				new PermissionHandler.PermissionCallback(){
					@Override
					public void onPermissionGranted() {
						Fragment fragment = new ActivityCaptureFragment();
						Bundle args = new Bundle();
						args.putBoolean("allowSmartSourceScan",
								SyncEngine.isFeatureEnabled(activity, "leadsSmartSource", false));
						args.putBoolean("leadsCapture", true);
						fragment.setArguments(args);
						addFragment(CaptureLeadsFragment.this, fragment);
					}

					@Override
					public void onPermissionDenied() {}
				});
	}
	
	/**
	 * Public scanner entry point: the duplicate check is on and the given callback is reset at the
	 * end.
	 */
	public static void captureLead(String badgeId, PanesActivity act, ScannerCallback callback) {
		decryptData(act, badgeId, false, callback);
	}

	/**
	 * Sets the title in doInBackground; all view lookup and wiring happens in onPostExecute on the
	 * UI thread.
	 */
	private class InitializeCaptureLeadsTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
        	setActionBarTitle(SyncEngine.localizeString(activity, "Leads"));
        	
        	return null;
        }

        @Override
        public void onPostExecute(Void results)
        {
        	// Set help text
            TextView helpView = (TextView)findViewById(R.id.helpText);
            // The typed-entry hint replaces the default help text only on devices without a
            // camera.
            if (!qrCaptureCheck()) {
            	helpView.setText(SyncEngine.localizeString(activity, "Enter Badge ID number below"));
            }
            GradientDrawable helpShape = new GradientDrawable();
            helpShape.setColor(Color.parseColor("#70ffffff"));
            helpShape.setCornerRadius(Utils.dpToPx(activity, 5));
            helpView.setBackgroundDrawable(helpShape);
            
        	// Set edit field
            badgeIdTxt = (EditText)findViewById(R.id.badge_id);
            GradientDrawable editShape = new GradientDrawable();
            editShape.setColor(Color.WHITE);
            editShape.setCornerRadius(Utils.dpToPx(activity, 5));
            badgeIdTxt.setBackgroundDrawable(editShape);
            
            // Search Button
            Button searchBtn = (Button)findViewById(R.id.searchBtn);
            searchBtn.setOnClickListener(CaptureLeadsFragment.this);
            searchBtn.setBackgroundColor(Color.GREEN);
            
            // Scan Button
            Button scanBtn = (Button)findViewById(R.id.scanBtn);
            scanBtn.setBackgroundColor(Color.GREEN);
            scanBtn.setText(SyncEngine.localizeString(activity, "Scan Leads", "Scan Leads"));
            
            // Call scan barcode
            scanBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					scanBarcode();
				}
            });
            // On API 23 and up the runtime grant is checked; older versions count as granted.
            boolean hasPermission = false;
            if (Utils.apiLevelCheck(android.os.Build.VERSION_CODES.M)) {
            	if (PermissionHandler.hasPermission(activity, Manifest.permission.CAMERA)) {
            		hasPermission = true;
            	}
            } else {
            	hasPermission = true;
            }
            
            if (hasPermission && qrCaptureCheck()) {
            	scanBtn.setVisibility(View.VISIBLE);
            } else {
            	scanBtn.setVisibility(View.GONE);
            	// Asks for the camera permission as soon as the screen opens. A grant reveals both
            	// the scan button and the action-bar label if a camera exists.
            	if (!hasPermission) {
        			((PanesActivity)activity).getPermissionHandler().requestPermission(SyncEngine.localizeString(activity, "scannerPermissionRequested",
        					"The camera permission is required for scanning barcodes."), new String[] { Manifest.permission.CAMERA },
        					new PermissionHandler.PermissionCallback()
				        	{
								@Override
								public void onPermissionGranted() {
									if (qrCaptureCheck()) {
										findViewById(R.id.scanBtn).setVisibility(View.VISIBLE);
										if (scan != null) {
											scan.setVisibility(View.VISIBLE);
										}
									}
								}

								@Override
								public void onPermissionDenied() {}
				        	});
                }
            }
            
        	
			// The background user-info refresh starts only on exhibitor devices, with this
			// fragment as the SyncEngine delegate.
			if (checkExhibitorDevice()) {
				SyncEngine.backgroundUpdateUserInformation(activity, CaptureLeadsFragment.this);
        	}

			helpManager.trigger("ch_tmpl_capture_leads");
        }
    }
}
