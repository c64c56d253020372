package com.talnora.android.followme;

import android.app.Activity;

public class LaunchScreen extends Activity {
}
