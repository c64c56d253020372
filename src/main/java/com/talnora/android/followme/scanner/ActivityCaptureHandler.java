package com.talnora.android.followme.scanner;

public class ActivityCaptureHandler {
}
