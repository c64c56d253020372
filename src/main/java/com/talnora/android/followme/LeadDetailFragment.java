package com.talnora.android.followme;

public class LeadDetailFragment extends TimedFragment {
	public LeadDetailFragment() {
	}
}
