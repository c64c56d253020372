/*
 * Shows this app process's recent log lines in a text box and lets the user email them as an
 * attachment. onActivityCreated fills the box from getLogcatDump. The action bar button first
 * checks write access to external storage, asking for it when it is missing. emailLog then writes
 * a new dump to device.log and opens an email with that file attached.
 */
package com.talnora.android.followme;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnora.android.followme.nrashow2016.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatDumpFragment extends TimedFragment {
	public static final String TAG = "LogcatDumpFragment";
	
	/**
	 * Upper bound on the log lines kept; the oldest matching lines are dropped first.
	 */
	private static final int MAX_LOGCAT_SIZE = 1500;
	
	String logcatDump;
	
	public LogcatDumpFragment() {
		fragmentTag = TAG;
		leftPaneFragment = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.logcatdump_layout);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		logcatDump = getLogcatDump();
		
		EditText deviceLog = (EditText) findViewById(R.id.logcat_output);
		deviceLog.setText(logcatDump);
	}
	
	@Override 
	protected void populateActionBarMenuItems(List<View> menuItems) {
		ImageView menuEmailLog = new ImageView(activity);
		menuEmailLog.setClickable(true);
		menuEmailLog.setImageDrawable(Utils.getActionBarDrawable(activity, R.drawable.messages));
		menuEmailLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validate that the permission is granted before continuing
    			if (!PermissionHandler.hasAnyPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {

    	    		// If the user refuses the permission, nothing happens and no email is started.
    	    		requestPermissions(SyncEngine.localizeString(activity, "logPermission", "Write access to external storage is required for sharing attachments with email clients."),
    	    				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler.PermissionCallback() {
    					@Override
    					public void onPermissionGranted () {
    						emailLog();
    					}
    					@Override
    					public void onPermissionDenied () {
    					}
							
    	    		});
    			} else {
    	    		emailLog();
    			}
			}
		});
		menuItems.add(menuEmailLog);
	}

	
	/**
	 * Takes a fresh dump rather than reusing the shown text, so it may include lines logged since
	 * the screen opened. Any earlier device.log is deleted first. If writing fails, the error is
	 * logged and the email still opens, just without an attachment.
	 */
	protected void emailLog() {
		File sd = Environment.getExternalStorageDirectory();

	    File logFile = new File(sd, "device.log");
	    if (logFile.exists()) {
	    	logFile.delete();
	    }

	    List<File> attachments = new ArrayList<>();
	    try {
	    	logFile.createNewFile();
	        FileWriter out = new FileWriter(logFile);
	        try {
	        	out.write(getLogcatDump());
	        } finally {
	        	out.close();
	        }
	        attachments.add(logFile);
	    } catch (IOException e) {
	        Log.e("Exception", "File write failed: " + e.toString());
	    }
	    
        Utils.startEmailIntentWithAttachments(activity, "Logcat Dump", "The device log has been included as an attachment.", attachments);
	}

	protected String getLogcatDump() {
		StringBuilder log = new StringBuilder();
		String output = "";
		int myPid = android.os.Process.myPid();

		Process process;
		try {
			// "logcat -d" prints the current log buffer and exits, so the read loop ends instead
			// of following new output.
			process = Runtime.getRuntime().exec("logcat -d");
			InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8 * 1024);

			List<String> lines = new ArrayList<>(); 

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Keeps lines that contain this process id as text. Because this is a substring
				// match, any line holding those digits anywhere is kept.
				if(line.contains(String.valueOf(myPid))) {
					lines.add(line);
				}
				// Removing the first line once the list passes the limit keeps the newest matches;
				// for example, 1501 lines are trimmed back to 1500.
				if(lines.size() > MAX_LOGCAT_SIZE) {
					lines.remove(0);
				}
			}
			bufferedReader.close();
			process.destroy();
			
			for(String l: lines) {
				if(log.length() > 0) {
					log.append("\n");
				}
				log.append(l);
			}
			
			output = log.toString();
		} catch (IOException e) {
			Log.e(TAG, "Unable to collect logcat info.", e);
		}
		return output;
	}
}
