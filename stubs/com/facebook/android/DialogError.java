/* Stand-in for the sign-in dialog's error. */
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
