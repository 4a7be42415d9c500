package com.cydafen.dingxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydafen.dingxin.activity.ShowAddContactActivityTest;
import com.cydafen.dingxin.wheel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/**
 * The app's start (not a test; the default test run leaves it out): starts the stand-in server and
 * launches the app through the manifest's launcher activity in Robolectric, which plays the phone.
 * It does the phone's part only: it opens the activities and services the app starts and keeps the
 * activities in a back stack (when the one in front finishes, its result goes to the one that asked
 * and the one underneath shows again), hands back a small picture when the app asks the album or the
 * camera, serves the address book given as -Dcontacts="name:number,name:number" and runs the main
 * looper; a picture of each screen it reaches goes to target/screens/. Its screen is a phone's, 360x640
 * dp. The user's part, if any, is given as -Dtaps="tap;tap;...": id (click the view, scrolled into
 * sight first; id! long-presses it: a finger held past the long-press time, then lifted), id=text
 * (type: all after the first = is text), id>N (swipe a pager to page N), id@N (tap row N of a list or
 * grid as a finger does: the view of the row under it that has a click listener, else the list's item
 * click; id@N! long-presses it), id@N~M (long-press row N, drag it over row M and lift), id@N/view
 * (tap that view in row N; id@N/view! long-presses it), id#N (pick item N of a spinner, or turn a
 * wheel to it), android:button1 (an AlertDialog's button 1 to 3: an id may be given as package:name),
 * back (the back key: to the dialog in front if any), relaunch (close every screen and start the app
 * again; its preferences stay).
 *
 *     mvn test -Dtest=AppStart -Dtaps="vp>3;start;num=13800000000;pwd=123456;login"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Relative to the working directory, which under Maven is the project directory.
	 */
	private final File screens = new File("target/screens");
	/**
	 * The screen in front is at the head: open pushes and screen peeks.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int shot;
	/**
	 * The toasts already reported, so each settle prints only a newer one.
	 */
	private int toasts;

	@Test
	public void start() throws Exception {
		Server.start();
		screens.mkdirs();
		// a spinner picks as on the phone (Robolectric's own pick tells the listener once more)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		if (System.getProperty("contacts") != null) {
			// The address book is held before launch, so the first screen that reads contacts
			// finds it.
			ShowAddContactActivityTest.Contacts.hold(System.getProperty("contacts"));
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launcher, -1);
		settle();
		// An empty or missing taps value gives a single empty tap, which is skipped.
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (tap.isEmpty()) {
				continue;
			}
			System.out.println("user: " + tap);
			// The split limit of 2 keeps later '=' signs in the text: "pwd=a=b" types "a=b".
			String[] idText = tap.split("=", 2);
			// The '!' is removed first, so "list@3!" gives the row "3".
			String[] idRow = tap.replace("!", "").split("@");
			boolean hold = tap.endsWith("!");
			// The branches are tried in order, so a typed text may hold '@', '>' or '#'.
			if (idText.length == 2) {
				((TextView) find(idText[0])).setText(idText[1]);
			} else if (tap.equals("back")) {
				Window.Callback front = dialog() != null ? dialog() : screen();
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (tap.equals("relaunch")) {
				// The next settle closes the finished screens. The new launch is already on top by
				// then, so none shows again.
				stack.forEach(c -> c.get().finish());
				open(launcher, -1);
			} else if (idRow.length == 2) {
				String[] rowView = idRow[1].split("/");
				String[] rowTo = rowView[0].split("~");
				AdapterView<?> list = (AdapterView<?>) find(idRow[0]);
				int row = Integer.parseInt(rowTo[0]);
				// Rows outside the visible range have no child view yet.
				if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
					list.setSelection(row); // the user scrolls the list to the row
					// Gives the list time to lay out the rows it scrolled to.
					ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				}
				// The child index counts from the first visible row: row 12 with row 10 first
				// gives child 2.
				View item = list.getChildAt(row - list.getFirstVisiblePosition());
				inSight(item);
				if (rowView.length == 2) {
					press(item.findViewById(id(rowView[1])), hold);
				} else if (hold || rowTo.length == 2) { // held on the list at the row, then moved over row M if given
					View to = rowTo.length == 2 ? list.getChildAt(Integer.parseInt(rowTo[1]) - list.getFirstVisiblePosition()) : item;
					// Touches go to the list so that its own long-press and drag handling receive
					// them.
					finger(list, item, to, true);
				} else if (!finger(item, item, item, false)) { // a tap no view of the row takes goes to the list
					// The row doubles as the item id.
					list.performItemClick(item, row, row);
				}
			} else if (tap.contains(">")) {
				String[] idPage = tap.split(">");
				((ViewPager) find(idPage[0])).setCurrentItem(Integer.parseInt(idPage[1]));
			} else if (tap.contains("#")) {
				String[] idItem = tap.split("#");
				View v = find(idItem[0]);
				// A WheelView is not an AdapterView, so it is checked first.
				if (v instanceof WheelView) {
					((WheelView) v).setCurrentItem(Integer.parseInt(idItem[1]));
				} else {
					((AdapterView<?>) v).setSelection(Integer.parseInt(idItem[1]));
				}
			} else {
				// idRow[0] is the whole tap with the '!' removed.
				press(find(idRow[0]), hold);
			}
			settle();
		}
	}

	private static void press(View v, boolean hold) {
		if (hold) {
			finger(v, v, v, true);
		} else {
			v.performClick();
		}
	}

	/**
	 * A finger on the middle of from (v or a child of it), held past the long-press time if hold,
	 * moved to the middle of to and lifted, as touches dispatched to v; whether v took the touch.
	 */
	private static boolean finger(View v, View from, View to, boolean hold) {
		long down = SystemClock.uptimeMillis();
		boolean took = v.dispatchTouchEvent(touch(v, from, down, MotionEvent.ACTION_DOWN));
		if (hold) {
			// Twice the timeout, so the pending long-press callback has surely run.
			ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		}
		// For a plain tap, from and to are the same view, so the move stays in place.
		v.dispatchTouchEvent(touch(v, to, down, MotionEvent.ACTION_MOVE));
		v.dispatchTouchEvent(touch(v, to, down, MotionEvent.ACTION_UP));
		return took;
	}

	private static MotionEvent touch(View v, View at, long down, int action) {
		// Coordinates are in v's space. at must be v itself or a direct child, since getLeft and
		// getTop are relative to the parent.
		float x = at == v ? 0 : at.getLeft(), y = at == v ? 0 : at.getTop();
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + at.getWidth() / 2f, y + at.getHeight() / 2f, 0);
	}

	private Activity screen() {
		return stack.peek().get();
	}

	/** The dialog in front: the newest one of the screen in front still showing. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// Only dialogs sharing the front screen's window token count; those of screens
			// underneath are passed over.
			if (shown.get(i).isShowing() && shown.get(i).getWindow().getAttributes().token == screen().getWindow().getAttributes().token) {
				return shown.get(i);
			}
		}
		return null;
	}

	private int id(String name) {
		// Gives 0 for an unknown name. A name such as android:button1 carries its own package.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** The view of that id that the user sees: on the dialog in front, or else on the screen. */
	private View find(String name) {
		Dialog dialog = dialog();
		View v = dialog != null ? shown(dialog.getWindow().getDecorView(), id(name)) : null;
		// Falls back to the screen when the dialog has no such view in sight.
		return v != null ? v : shown(screen().getWindow().getDecorView(), id(name));
	}

	/** Whether the view is in sight, once the user has scrolled it there if it can be. */
	private static boolean inSight(View v) {
		// requestRectangleOnScreen asks each scrolling parent to bring the view in; true means
		// without animation.
		return v.getGlobalVisibleRect(new Rect()) || v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
	}

	/** The shown view of that id that is in sight, or that the user scrolls into sight. */
	private static View shown(View v, int id) {
		// Hidden subtrees are skipped, so a view on a page not shown is never picked.
		if (!v.isShown()) {
			return null;
		}
		// The first match in depth-first order wins.
		if (v.getId() == id && inSight(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the phone until nothing new happens for two seconds, then saves what it shows. */
	private void settle() throws Exception {
		// Each round runs 100 ms of looper time, then sleeps 20 ms of real time for other threads.
		// A started service, an opened screen or a closed one resets the count; 100 quiet rounds
		// end it.
		for (int quiet = 0; quiet < 100; quiet++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				System.out.println("phone starts service " + service.getComponent().getClassName());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
				quiet = 0;
			}
			IntentForResult next = stack.isEmpty() ? null : shadowOf(screen()).getNextStartedActivityForResult();
			if (next != null) {
				shadowOf(app).getNextStartedActivity(); // the same start, as the list without request codes keeps it
				open(next.intent, next.requestCode);
				quiet = 0;
			}
			if (closeFinished()) {
				quiet = 0;
			}
			Thread.sleep(20);
		}
		// Only the latest toast is printed, even when several showed since the last settle.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (stack.isEmpty()) {
			System.out.println("phone shows its home screen");
			return;
		}
		save(screen().getWindow().getDecorView(), screen().getClass().getSimpleName());
		if (dialog() != null) {
			// The dialog is a window of its own, so it is saved as a separate picture.
			save(dialog().getWindow().getDecorView(), screen().getClass().getSimpleName() + "-dialog");
		}
	}

	/** Opens the activity on top of the stack (request >= 0: for a result) or plays the album or camera. */
	private void open(Intent intent, int request) throws Exception {
		if (intent.getComponent() == null) {
			// Of the intents without a component, only image picking and the camera are answered.
			// Others are printed and get no result.
			if (!"image/*".equals(intent.getType()) && !MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
				System.out.println("phone hands on " + intent);
				return;
			}
			// the album's picture as a file, and the small picture a camera hands back
			Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.rgb(240, 130, 40));
			File file = write(picture, new File(app.getCacheDir(), "album.png"));
			System.out.println("phone hands back a picture for " + intent);
			// The asker is stopped and then restarted by back, as when a picker covers it.
			stack.peek().pause().stop();
			// The file goes in as data for the album, and the bitmap as the "data" extra for the
			// camera.
			back(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)).putExtra("data", picture));
			return;
		}
		Activity asker = stack.isEmpty() ? null : screen();
		if (asker != null) {
			// The asker is pictured before it is covered.
			save(asker.getWindow().getDecorView(), asker.getClass().getSimpleName());
			stack.peek().pause().stop();
		}
		System.out.println("phone opens " + intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent()
				.getClassName()).asSubclass(Activity.class), intent);
		if (request >= 0) {
			// Needs a screen on the stack. getCallingActivity is what later decides whether a
			// result goes back.
			shadowOf(c.get()).setCallingActivity(asker.getComponentName());
		}
		// setup runs the new screen through create, start, resume and visible.
		stack.push(c.setup());
	}

	/** Closes the screens that finished; if the front one did, the one underneath shows again. */
	private boolean closeFinished() {
		ActivityController<? extends Activity> top = stack.peek();
		// Closed before removal, since removeIf drops the controllers.
		stack.stream().filter(c -> c.get().isFinishing()).forEach(ActivityController::close);
		boolean closed = stack.removeIf(c -> c.get().isFinishing());
		// The head changes only when the front screen finished. A finished screen lower down
		// closes without a result.
		if (!stack.isEmpty() && stack.peek() != top) {
			Activity gone = top.get();
			// A result is delivered only when the screen was started for one.
			back(gone.getCallingActivity() != null ? gone.getIntent() : null, shadowOf(gone).getResultCode(),
					shadowOf(gone).getResultIntent());
		}
		return closed;
	}

	/** The screen in front, stopped, shows again; the answer to what it asked, if any, comes first. */
	private void back(Intent asked, int resultCode, Intent data) {
		// As on a phone, the result arrives after restart and before resume.
		Activity front = stack.peek().restart().get();
		System.out.println("phone shows " + front.getClass().getName() + " again");
		if (asked != null) {
			shadowOf(front).receiveResult(asked, resultCode, data);
		}
		stack.peek().resume();
	}

	private void save(View view, String name) throws Exception {
		// A view not yet laid out has width 0, and createBitmap rejects a zero size.
		if (view.getWidth() == 0) {
			return;
		}
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		// Numbered in order of saving, e.g. "01-" followed by the screen's class name.
		System.out.println("screen saved: " + write(picture, new File(screens, String.format("%02d-%s.png", ++shot, name))));
	}

	private static File write(Bitmap picture, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
