/*
 * Drives the app under Robolectric as a device would. start() launches the splash and lets its
 * delay open MainActivity, then hands the drawing view a surface and waits for the first commands.
 * idle() repeats rounds until a round finds nothing new: each round runs main-thread messages,
 * starts queued services and activities, and drains live worker loopers. The Surface shadow gives
 * each drawing view one bitmap that every locked canvas draws on, and screen() paints that bitmap
 * into its picture. main and lifecycle are static, so start() must run before helpers that read
 * them.
 */
package net.privavel.cmdpainter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that a device plays and Robolectric leaves out: it starts what the app starts
 * (activities, services), gives the drawing SurfaceView a surface and tells it when the surface
 * comes and goes. The app's own classes do the rest.
 */
public class Host {

	/** A SurfaceView whose holder locks a canvas on a bitmap of the view's size. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		/**
		 * The SurfaceView this shadow belongs to, read for its size.
		 */
		@RealObject SurfaceView mView;
		/**
		 * Created on the first lock and then kept, so every frame draws on the same bitmap and
		 * screen() can read the last one.
		 */
		Bitmap mBitmap;

		final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				// Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out
				// gets a 1 by 1 bitmap, and that size is then kept.
				if (mBitmap == null)
					mBitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()),
							Math.max(1, mView.getHeight()), Bitmap.Config.ARGB_8888);
				return new Canvas(mBitmap);
			}

			// Nothing to post: the canvas already drew straight onto mBitmap.
			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			// Every call returns the same holder, so the callbacks the app adds are the ones
			// start() and stop() later call.
			return mHolder;
		}
	}

	/**
	 * Set by start(); screen() reads its window and adjust layer.
	 */
	static MainActivity main;
	/** The last activity started, to pause, resume or destroy it as the system does. */
	static ActivityController<? extends Activity> lifecycle;

	/** Starts from the launcher, as a tap on the app's icon does, to the main screen's first frame. */
	static MainActivity start() {
		// a new process: the app's statics start over
		DataService.mIsServiceStarted = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The splash is the launcher's activity, and setup() takes it to resumed.
		Robolectric.buildActivity(RedCatMarkActivity.class).setup();
		// The splash starts MainActivity after a delay; 1500 ms of looper time lets that start
		// happen before startActivities builds it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		main = (MainActivity) startActivities();
		idle();
		Surface surface = surface();
		// The app's registered callbacks get surfaceCreated by hand, as a device calls it when the
		// surface appears.
		for (SurfaceHolder.Callback c : surface.mHolder.getCallbacks())
			c.surfaceCreated(surface.mHolder);
		// Waits in real time until the two starting lines, MOVEXY and COLOR, are in the list.
		waitFor(() -> DataService.mRawCmds.size() >= 2);
		// DataService's start runs the commands 500 ms later
		later(600);
		return main;
	}

	/** Ends the surface, which stops the drawing thread, and any run in progress. */
	static void stop() {
		CmdsUtil.stopRunCmds();
		Surface surface = surface();
		// Acts only once a drawing thread exists; surface() is null while mMainAnim is.
		if (surface != null && DataService.mMainAnim.updateThread != null)
			for (SurfaceHolder.Callback c : surface.mHolder.getCallbacks())
				c.surfaceDestroyed(surface.mHolder);
	}

	static Surface surface() {
		// mMainAnim is a SurfaceView, so its shadow is the Surface above.
		return DataService.mMainAnim == null ? null : (Surface) Shadow.extract(DataService.mMainAnim);
	}

	/** Lets time pass on the main thread, then does what the app asked for meanwhile. */
	static void later(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/**
	 * Runs the main thread's due messages, creates and starts each service the app started and each
	 * activity it started, and waits for the services' own threads, until nothing is left.
	 */
	static Activity idle() {
		Activity last = null;
		// Each round can start services or activities that post more work, so rounds repeat, at
		// most 20, until one finds nothing new and the main looper is idle.
		for (int round = 0; round < 20; round++) {
			shadowOf(getMainLooper()).idle();
			boolean any = startServices();
			Activity a = startActivities();
			if (a != null) {
				last = a;
				any = true;
			}
			// Also drains the other loopers whose threads still live, such as a service's worker
			// thread.
			for (Looper l : ShadowLooper.getAllLoopers())
				if (l != getMainLooper() && l.getThread().isAlive()) shadowOf(l).idle();
			if (!any && shadowOf(getMainLooper()).isIdle()) break;
		}
		return last;
	}

	static Activity startActivities() {
		Activity last = null;
		Intent it;
		// Each activity the app started is taken from the queue and driven to visible; the last
		// one is returned.
		while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			try {
				Class<? extends Activity> c = Class.forName(it.getComponent().getClassName())
						.asSubclass(Activity.class);
				ActivityController<? extends Activity> a = Robolectric.buildActivity(c, it).create();
				// Services started from onCreate are started before onStart runs.
				startServices();
				// the binding in onStart is recorded as a start, but it starts nothing
				a.start();
				shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
				last = a.postCreate(null).resume().visible().get();
				// Kept so a test can drive the activity's later lifecycle.
				lifecycle = a;
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return last;
	}

	/** Starts each service the app started since the last call; true if there was any. */
	static boolean startServices() {
		boolean any = false;
		Intent it;
		while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			startService(it);
			any = true;
		}
		return any;
	}

	static void startService(Intent it) {
		try {
			// An intent without a component is resolved through the package manager to the service
			// that handles it.
			String name = it.getComponent() != null ? it.getComponent().getClassName()
					: RuntimeEnvironment.getApplication().getPackageManager()
							.resolveService(it, 0).serviceInfo.name;
			Class<? extends Service> c = Class.forName(name).asSubclass(Service.class);
			// an IntentService hands the intent on to its own worker thread
			Robolectric.buildService(c, it).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits up to 10 s of real time for the drawing thread or a run. */
	static void waitFor(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				// Sleeping lets the app's own threads work, and idling the main looper between
				// checks runs what they post to it.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(getMainLooper()).idle();
		}
	}

	/** What the user sees: the window, the surface in the drawing area, the adjust panel on top. */
	static Bitmap screen() {
		View root = main.getWindow().getDecorView();
		// The decor view's draw does not include the surface's content, so the surface bitmap is
		// painted at the drawing view's place in the window, then the adjust panel is drawn again
		// on top.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		int[] at = new int[2];
		DataService.mMainAnim.getLocationInWindow(at);
		c.drawBitmap(surface().mBitmap, at[0], at[1], null);
		main.mLayerAdjusts.getLocationInWindow(at);
		c.translate(at[0], at[1]);
		main.mLayerAdjusts.draw(c);
		return b;
	}
}
