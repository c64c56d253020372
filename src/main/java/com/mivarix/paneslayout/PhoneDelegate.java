package com.mivarix.paneslayout;

public class PhoneDelegate extends ActivityDelegate {
	public PhoneDelegate(PanesActivity panesActivity) {
	}
}
