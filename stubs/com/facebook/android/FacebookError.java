package com.facebook.android;

/** Stand-in for the upload service's error answer. */
public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
