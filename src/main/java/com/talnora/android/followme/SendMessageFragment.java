package com.talnora.android.followme;

import android.support.v4.app.Fragment;

public class SendMessageFragment extends Fragment {
}
