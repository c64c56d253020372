package com.talnora.android.followme;

public class Base64DecoderException extends Exception {
}
