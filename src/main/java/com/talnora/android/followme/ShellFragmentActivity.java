package com.talnora.android.followme;

import com.mivarix.paneslayout.PanesActivity;

public class ShellFragmentActivity extends PanesActivity {
}
