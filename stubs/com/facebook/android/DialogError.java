package com.facebook.android;

/** Stand-in for the sign-in dialog's error. */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
