/*
 * Stand-in for the upload service's request runner (not rebuilt): a photo upload stores the
 * picture's bytes in the folder named by the system property facebook.upload.dir (default
 * java.io.tmpdir/facebook-uploads) and answers through the listener, from the request's own thread,
 * with the stored file's path.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, final Bundle parameters, String httpMethod,
			final RequestListener listener, final Object state) {
		// the request runs on its own thread, which answers the listener
		new Thread() {
			public void run() {
				// Unlike the SDK, nothing reaches the network and graphPath and httpMethod are
				// ignored; the answer is a file path, not the service's reply.
				byte[] picture = parameters.getByteArray("picture");
				if (picture == null) {
					listener.onFacebookError(new FacebookError("No picture to upload"), state);
					return;
				}
				File dir = new File(System.getProperty("facebook.upload.dir",
						System.getProperty("java.io.tmpdir") + "/facebook-uploads"));
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				try {
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(picture);
					out.close();
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, state);
					return;
				} catch (IOException e) {
					listener.onIOException(e, state);
					return;
				}
				listener.onComplete(file.getPath(), state);
			}
		}.start();
	}
}
