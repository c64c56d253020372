package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.nrashow2016.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyFragment extends TimedFragment implements View.OnClickListener {
	/** The answer fields of each survey shown, in the order of its questions. */
	private final Map<String, List<EditText>> answerFields = new HashMap<String, List<EditText>>();

	public SurveyFragment() {
		fragmentTag = "SurveyFragment";
	}

	/**
	 * A survey is live while the show's surveys table marks it live.
	 */
	public static boolean isLiveSurvey(Activity activity, String surveyId) {
		// Any row with that serverId and live = 1 counts. An unknown id is not live.
		return FMDatabase.queryHasResults(activity, "SELECT rowid FROM surveys WHERE serverId = ? AND live = 1", new String[] { surveyId });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.survey);
	}

	/**
	 * Lists each survey of "surveys" from the show's surveys table: its name, then every question
	 * of its questions (a JSON array of texts) with a field for the answer.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinearLayout questionsView = (LinearLayout) findViewById(R.id.survey_questions);
		// "surveys" holds serverIds. Each one gets an entry in answerFields, even an id with no
		// row, which gets no fields.
		for (String survey : (ArrayList<String>) getArguments().getSerializable("surveys")) {
			QueryResults results = FMDatabase.getDatabase(activity).rawQuery("SELECT name, questions FROM surveys WHERE serverId = ?",
					new String[] { survey });
			List<EditText> fields = new ArrayList<EditText>();
			try {
				if (results.moveToFirst()) {
					// With several surveys, the title ends up as the name of the last one found.
					setActionBarTitle(results.getString(0));
					JSONArray questions = new JSONArray(results.getString(1));
					for (int i = 0; i < questions.length(); i++) {
						TextView question = new TextView(activity);
						question.setText(questions.getString(i));
						questionsView.addView(question);
						EditText answer = new EditText(activity);
						questionsView.addView(answer);
						fields.add(answer);
					}
				}
			} catch (JSONException e) {
				// On bad questions JSON, the fields added before the failure stay, and submit
				// still logs them.
				e.printStackTrace();
			}
			// The list is stored by survey id, so the same id named twice keeps only the last
			// list.
			answerFields.put(survey, fields);
		}
		Button submit = (Button) findViewById(R.id.survey_submit);
		submit.setText(SyncEngine.localizeString(activity, "Submit"));
		submit.setOnClickListener(this);
	}

	/**
	 * Logs each survey's answers with what they are about (the lead, or the route's otherId). A lead
	 * survey then tells the capture screen, which closes it; any other survey closes itself.
	 */
	@Override
	public void onClick(View view) {
		Bundle args = getArguments();
		boolean leadSurvey = "lead".equals(args.getString("type"));
		// answerFields is a HashMap, so the surveys are logged in no set order.
		for (Map.Entry<String, List<EditText>> survey : answerFields.entrySet()) {
			JSONArray answers = new JSONArray();
			for (EditText field : survey.getValue()) {
				// Answers are trimmed and kept in question order. A blank field logs as an empty
				// string.
				answers.put(field.getText().toString().trim());
			}
			try {
				JSONObject response = new JSONObject().put("answers", answers);
				if (leadSurvey) {
					// Bundle.getLong gives 0 when leadId is absent.
					response.put("leadId", args.getLong("leadId"));
				} else {
					// putOpt leaves otherId out of the response when it is null.
					response.putOpt("otherId", args.getString("otherId"));
				}
				UserDatabase.logAction(activity, "Survey Completed", survey.getKey(), response.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (leadSurvey) {
			// The action string includes the trailing semicolon. A receiver must register exactly
			// this string.
			Intent intent = new Intent("quickCaptureSurveyComplete;");
			intent.putExtra("id", args.getLong("leadId"));
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		} else {
			// Only a non-lead survey closes itself here.
			popLastFragment();
		}
	}
}
