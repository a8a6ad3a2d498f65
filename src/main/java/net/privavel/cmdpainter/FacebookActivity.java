/*
 * Uploads the image saved by DataService.saveImageFile to Facebook through its Android SDK.
 * onCreate authorizes with the listed permissions. On success, postToWall calls postPhoto, which
 * reads the PNG at mPath/mFileName, re-encodes it as JPEG and sends it in an asynchronous
 * photos.upload request. Success dismisses the saving dialogs and finishes the activity. Each
 * failure goes through showToast, which dismisses them and queues FINISH_FACEBOOK on
 * DataService.mHandler.
 */
package net.privavel.cmdpainter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {

	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	String message = "I want to sent message";
	Context mContext;

	void debug(String arg) {
		Log.v("FaceBookActivity", arg);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.title);

		Log.v("FacebookActivity", "onCreate");

		activity = this;

		mContext = getApplicationContext();

		// Authorization may leave for a login screen, whose result returns through
		// onActivityResult. Only onComplete leads on to an upload.
		facebook.authorize(this, new String[] { "email", "publish_stream",
				"read_stream", "user_photos" }, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {

				debug("onComplete");

				postToWall("Open");

			}

			public void onFacebookError(FacebookError error) {

				debug("onFacebookError");
				showToast(R.string.facebook_error);
				error.printStackTrace();

			}

			public void onError(DialogError e) {
				e.printStackTrace();
				showToast(R.string.facebook_error);
				debug("onError");

			}

			// Cancel and both error callbacks just show a toast, which also schedules
			// FINISH_FACEBOOK.
			public void onCancel() {
				debug("onCancel");
				showToast(R.string.cancel);

			}
		});
	}

	static FacebookActivity activity;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login screen's result to the SDK so the pending authorize call can complete
		// and reach its listener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Reads the whole start.png asset into memory in 1024-byte chunks.
	 */
	public byte[] readStream() throws Exception {
		InputStream inStream = mContext.getAssets().open("start.png");
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Looks up the user's album named Cmd Painter Photos, ignoring case, and posts start.png
	 * there. If no such album exists, nothing is posted. facebook.request blocks until the network
	 * reply arrives.
	 */
	public void postPictureToWall() {

		debug("postPictureToWall");

		try {

			String json = facebook.request("me/albums");
			JSONArray albums = Util.parseJson(json).getJSONArray("data");
			String wallAlbumID = null;
			for (int i = 0; i < albums.length(); i++) {
				JSONObject obj = albums.getJSONObject(i);
				if (obj.getString("name").equalsIgnoreCase("Cmd Painter Photos"))

				{
					wallAlbumID = obj.getString("id");
					Log.d("JSON", wallAlbumID);
					break;
				}
			}
			if (wallAlbumID != null) {

				debug("wallAlbumID != null");

				Bundle params = new Bundle();
				params.putString("message", "Uploaded");

				params.putByteArray("source", readStream());
				facebook.request(wallAlbumID + "/photos", params, "POST");
			}

			else {

				debug("wallAlbumID == null");

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FacebookError e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on every path, including after any caught exception, so this flow always closes
		// the activity.
		finish();

	}

	/**
	 * The toast uses MainActivity's context and is shown on the UI thread, as the upload answers
	 * from its own. Pending FINISH_FACEBOOK messages are removed first, so only one fires, 2
	 * seconds after the latest toast.
	 */
	void showToast(final int arg) {
		runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(MainActivity.activity, arg, Toast.LENGTH_SHORT).show();
			if (mSavingDialg != null) {
				mSavingDialg.dismiss();
			}
			if (MainActivity.activity.mSavingDialg != null) {
				MainActivity.activity.mSavingDialg.dismiss();
			}
			DataService.mHandler.removeMessages(DataService.FINISH_FACEBOOK);

			DataService.mHandler.sendEmptyMessageDelayed(
					DataService.FINISH_FACEBOOK, 2000);
		}});
	}

	/**
	 * Null until postPhoto shows it, which is why showToast checks for null.
	 */
	ProgressDialog mSavingDialg;

	public void postPhoto() {

		byte[] data = null;

		debug("postPhoto");

		// The upload callbacks dismiss this dialog, the failures through showToast.
		mSavingDialg = ProgressDialog.show(this, "", getResources().getText(
				R.string.saving));

		try {

			// JPEG has no alpha channel, so the transparency written by saveImageFile does not
			// survive this re-encoding.
			FileInputStream inStream = new FileInputStream(DataService.mPath
					+ "/" + DataService.mFileName);
			Bitmap bi = BitmapFactory.decodeStream(inStream);
			inStream.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			data = baos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
			// On failure nothing is sent.
			debug("debug error  e = " + e.toString());
			showToast(R.string.file_not_found);
			return;
		}
		Bundle params = new Bundle();
		// Names the REST method photos.upload in the params, which is why the request below passes
		// a null graph path.
		params.putString("method", "photos.upload");
		params.putByteArray("picture", data);

		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);

		// The listener methods run on the runner's background thread, which is why the failure
		// callbacks go through showToast and its runOnUiThread.
		asyncRunner.request(null, params, "POST", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {

				debug("debug onMalformedURLException");
				showToast(R.string.malformed_url);

			}

			@Override
			public void onIOException(IOException e, Object state) {
				debug("debug onIOException");
				showToast(R.string.io_exception);

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				debug("debug onFileNotFoundException");
				showToast(R.string.file_not_found);

			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				debug("debug onFacebookError");
				showToast(R.string.facebook_error);

			}

			// On success both dialogs are dismissed and the activity closes with no toast, so
			// FINISH_FACEBOOK is not queued.
			@Override
			public void onComplete(String response, Object state) {
				debug("debug onComplete");

				if (MainActivity.activity.mSavingDialg != null)
					MainActivity.activity.mSavingDialg.dismiss();
				mSavingDialg.dismiss();

				finish();

			}
		}, null);
	}

	public void postToWall(String messageString) {

		debug("postToWall");

		postPhoto();

	}

}
