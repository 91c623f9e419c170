/*
 * Drives the collage editor through Robolectric as a user would: each test launches it with an
 * optional frame number, clicks its buttons, sends touch gestures and picked photos, and checks
 * views, bitmaps, dialogs, toasts and written files. Picks go through Gallery, which ask registers
 * under the media authority before the plus button is clicked, so the returned content URI is
 * answered from Gallery's static fields. Every click idles the main looper, so work the activity
 * posts has run before the assertions that follow.
 */
package com.Evnorex.BeforeAfterCollages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
	// The gallery: answers the column with the file that the test made, or with no row for no file.
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so these values stay from one ask to the next, and every caller sets path and
		 * column first. A null path gives an empty cursor.
		 */
		static String path;
		static String column;
		/**
		 * The latest cursor handed out, kept so a test can check that the activity closed it.
		 */
		static Cursor last;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection and selection are ignored: the one column is whatever column names, so
			// naming a column other than the one the activity reads removes that column entirely.
			MatrixCursor cursor = new MatrixCursor(new String[] { column });
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return last = cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// Starts the launcher activity as the app starts it; frame < 0 leaves the extra out.
	private EditorActivity start(int frame) {
		// The intent comes from the launcher entry, but the activity built is always
		// EditorActivity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.Evnorex.BeforeAfterCollages");
		if (frame >= 0) {
			intent.putExtra("intVariableName", frame);
		}
		// setup() runs create through resume and makes the activity visible, so views are laid out
		// before any size is read.
		return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
	}

	private static void click(View view) {
		// performClick is true only when a click listener ran; idling then runs whatever that
		// listener posted.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog, int button) {
		click(dialog.getButton(button));
	}

	// Picks a photo of the given size through the gallery, as the plus button at `plus` asks for it.
	private ShadowActivity.IntentForResult pick(EditorActivity activity, View plus, int width, int height, int result)
			throws Exception {
		// A real PNG of this size is written so the activity decodes an actual file, which lets
		// size() check that a 30 by 20 photo arrives 30 wide.
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = file.getPath();
		Gallery.column = MediaStore.Images.Media.DATA;
		return ask(activity, plus, result);
	}

	private ShadowActivity.IntentForResult ask(EditorActivity activity, View plus, int result) {
		Robolectric.buildContentProvider(Gallery.class).create("media");
		click(plus);
		// The intent the plus button started is answered at once, with result as the result code;
		// callers check its action, data and request code.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, result,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		return asked;
	}

	private static int size(ImageView view) {
		// An empty slot gives 0, so one call checks both emptiness and width.
		Bitmap bitmap = view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	private static int pixel(ImageView view, float x, float y) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// x and y are fractions of the bitmap, truncated: 0.5 on a 240-wide bitmap reads column
		// 120, while a fraction of 1 would fall past the edge.
		return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
	}

	private void caption(EditorActivity activity, String text, int button) {
		click(activity.textenter);
		// The caption dialog's view is an EditText, filled in before button decides whether the
		// text applies.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(dialog, button);
	}

	private static MotionEvent touch(int action, float... xy) {
		// One x,y pair per finger: touch(ACTION_MOVE, 40, 30, 40, 230) makes pointers 0 and 1, and
		// an odd trailing value is dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static File collageFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Before After Collages");
	}

	// Puts a plain file where the collage folder goes, so that no picture can be written into it.
	private static void blockFolder() throws Exception {
		// listFiles gives null for a missing folder, so this runs only after a save or share has
		// made it; files go first because a folder that holds files is not deleted.
		for (File file : collageFolder().listFiles()) {
			file.delete();
		}
		collageFolder().delete();
		assertTrue(collageFolder().createNewFile());
	}

	@Test
	public void opensOnTheDefaultFrameWithEmptySlotsAndToolbar() {
		// No extra, so the default frame is used, which the test expects to be frame1 in both the
		// frame view and the icon.
		EditorActivity activity = start(-1);
		int frame1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame1).getPixel(120, 90);
		assertEquals(frame1, pixel(activity.frame, 0.5f, 0.5f));
		assertEquals(frame1, activity.icon.getPixel(120, 90));
		for (View view : new View[] { activity.image1, activity.image2, activity.plus1, activity.plus2, activity.save,
				activity.share, activity.pattern, activity.text }) {
			assertTrue(view.isShown());
		}
		assertNull(activity.image1.getDrawable());
		assertFalse(activity.stickerhorizontal.isShown() || activity.textlayout.isShown());
	}

	@Test
	public void eachFrameNumberPicksItsLayoutAndMask() {
		Set<Integer> colours = new HashSet<Integer>();
		// Frames 0 to 11 must each give a centre colour of their own, matched by the icon's
		// centre; two numbers showing the same drawable shrink the set below 12.
		for (int n = 0; n < 12; n++) {
			EditorActivity activity = start(n);
			int colour = pixel(activity.frame, 0.5f, 0.5f);
			assertEquals(colour, activity.icon.getPixel(activity.icon.getWidth() / 2, activity.icon.getHeight() / 2));
			colours.add(colour);
		}
		assertEquals(12, colours.size());
	}

	@Test
	public void showsTheBanner() {
		// The layout must inflate the banner under adView, here as the stub AdView.
		assertTrue(start(4).findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void picksTheBeforePhoto() throws Exception {
		EditorActivity activity = start(-1);
		ShadowActivity.IntentForResult asked = pick(activity, activity.plus1, 30, 20, Activity.RESULT_OK);
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, asked.intent.getData());
		// Before asks with request code 1 and after with 2, which routes each result to its own
		// slot.
		assertEquals(1, asked.requestCode);
		assertEquals(30, size(activity.image1));
		assertEquals(View.GONE, activity.plus1.getVisibility());
		assertEquals(0, size(activity.image2));
		assertTrue(activity.plus2.isShown());
	}

	@Test
	public void picksTheAfterPhoto() throws Exception {
		EditorActivity activity = start(-1);
		assertEquals(2, pick(activity, activity.plus2, 40, 20, Activity.RESULT_OK).requestCode);
		assertEquals(40, size(activity.image2));
		assertEquals(View.GONE, activity.plus2.getVisibility());
		assertEquals(0, size(activity.image1));
		assertTrue(activity.plus1.isShown());
	}

	@Test
	public void aCancelledPickChangesNothing() throws Exception {
		EditorActivity activity = start(-1);
		// The cancelled result still carries the data URI, yet the slot must stay empty.
		pick(activity, activity.plus1, 30, 20, Activity.RESULT_CANCELED);
		assertEquals(0, size(activity.image1));
		assertTrue(activity.plus1.isShown());
	}

	@Test
	public void aPickWithNoFilePathNeitherCrashesNorLeavesTheCursorOpen() {
		EditorActivity activity = start(-1);
		// First the DATA column has no row; then a row exists but only under DISPLAY_NAME, so DATA
		// is missing. Either way the cursor must end closed and the slot empty.
		Gallery.path = null;
		Gallery.column = MediaStore.Images.Media.DATA;
		ask(activity, activity.plus1, Activity.RESULT_OK);
		assertTrue(Gallery.last.isClosed());
		assertEquals(0, size(activity.image1));
		Gallery.path = "photo.png";
		Gallery.column = MediaStore.Images.Media.DISPLAY_NAME;
		ask(activity, activity.plus2, Activity.RESULT_OK);
		assertTrue(Gallery.last.isClosed());
		assertEquals(0, size(activity.image2));
	}

	@Test
	public void movesScalesAndRotatesPhotosAndCaption() {
		EditorActivity activity = start(-1);
		// A caption is entered first so that textcaption is shown and takes touches.
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		for (View view : new View[] { activity.image1, activity.image2, activity.textcaption }) {
			// Down at (10, 10) and move to (40, 30) make a drag of (30, 20), which the listener
			// applies unchanged while the view is unscaled and unrotated.
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
			assertEquals(30, view.getTranslationX(), 0.01);
			assertEquals(20, view.getTranslationY(), 0.01);
		}
		ImageView photo = activity.image1;
		// Pointer index 1 goes down at (140, 30) beside (40, 30): span 100, angle 0 degrees.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				40, 30, 140, 30));
		// The second finger moves to (40, 230): span 200 gives scale 200 / 100 = 2, and atan2(200,
		// 0) gives 90 degrees.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 40, 230));
		assertEquals(2, photo.getScaleX(), 0.01);
		assertEquals(90, photo.getRotation(), 0.01);
	}

	@Test
	public void patternButtonOpensTheStripAndClosesTheTextPanel() {
		EditorActivity activity = start(-1);
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		// The text panel and style strip are opened first, so the pattern button is seen closing
		// both and unchecking the toggle.
		click(activity.text);
		click(activity.textstyle);
		click(activity.pattern);
		assertTrue(activity.stickerhorizontal.isShown());
		assertFalse(activity.textlayout.isShown() || activity.stylelinear.isShown() || activity.text.isChecked());
	}

	@Test
	public void aPatternColoursOnlyTheFrame() {
		EditorActivity activity = start(2);
		click(activity.pattern);
		// With frame 2 and the third pattern, the masked centre takes the pattern's colour, the
		// point 10% across stays transparent, and the frame keeps the icon's width.
		click(activity.iconsticker3);
		int pattern = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pattern3).getPixel(0, 0);
		assertEquals(pattern, pixel(activity.frame, 0.5f, 0.5f));
		assertEquals(Color.TRANSPARENT, pixel(activity.frame, 0.1f, 0.5f));
		assertEquals(activity.icon.getWidth(), ((BitmapDrawable) activity.frame.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theMaskKeepsItsAlphaAndStretchesThePattern() {
		// A fresh bitmap is fully transparent, so only (1, 0) is opaque and (3, 1) is half
		// transparent.
		Bitmap mask = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		mask.setPixel(1, 0, Color.BLACK);
		mask.setPixel(3, 1, Color.argb(128, 0, 0, 0));
		// A single blue pixel: blue at (1, 0) of the 4 by 2 result shows that the pattern was
		// stretched over the mask.
		Bitmap pattern = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		pattern.setPixel(0, 0, Color.BLUE);
		Bitmap composite = EditorActivity.compositeDrawableWithMask(pattern, mask);
		assertEquals(Color.BLUE, composite.getPixel(1, 0));
		assertEquals(0, Color.alpha(composite.getPixel(0, 0)));
		// A tolerance of 1 allows for rounding of the 128 alpha in the blend.
		assertEquals(128, Color.alpha(composite.getPixel(3, 1)), 1);
	}

	@Test
	public void textToggleOpensAndClosesTheTextPanel() {
		EditorActivity activity = start(-1);
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		click(activity.pattern);
		click(activity.text);
		assertTrue(activity.textlayout.isShown());
		assertFalse(activity.stickerhorizontal.isShown());
		// The second text click must close the style strip along with the panel.
		click(activity.textstyle);
		click(activity.text);
		assertFalse(activity.textlayout.isShown() || activity.stylelinear.isShown());
	}

	@Test
	public void entersACaptionAndCancelKeepsIt() {
		EditorActivity activity = start(-1);
		click(activity.text);
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Day one", activity.textcaption.getText().toString());
		assertTrue(activity.textcaption.isShown());
		// A fresh caption is red, at a text size of 24 pixels as getTextSize reports it.
		assertEquals(Color.RED, activity.textcaption.getCurrentTextColor());
		assertEquals(24, activity.textcaption.getTextSize(), 0.01);
		caption(activity, "Day two", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Day one", activity.textcaption.getText().toString());
	}

	@Test
	public void coloursTheCaptionWithThePicker() {
		EditorActivity activity = start(-1);
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		click(activity.textcolor);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) ((LinearLayout) shadowOf(picker).getView()).getChildAt(1)).setProgress(240);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, activity.textcaption.getCurrentTextColor());
		click(activity.textcolor);
		picker = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) ((LinearLayout) shadowOf(picker).getView()).getChildAt(1)).setProgress(120);
		// The negative button discards hue 120, which would be green, and blue stays.
		press(picker, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.BLUE, activity.textcaption.getCurrentTextColor());
	}

	@Test
	public void colourAndStyleSayThereIsNoTextOnAnEmptyCaption() {
		EditorActivity activity = start(-1);
		click(activity.text);
		click(activity.textcolor);
		assertEquals(activity.getString(R.string.notext), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Clears the first toast, so the second check needs a new one.
		ShadowToast.reset();
		click(activity.textstyle);
		assertEquals(activity.getString(R.string.notext), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.stylelinear.isShown());
	}

	@Test
	public void stylesSetTheCaptionsFont() {
		EditorActivity activity = start(-1);
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		click(activity.text);
		click(activity.textstyle);
		assertTrue(activity.stylelinear.isShown());
		Set<Object> fonts = new HashSet<Object>();
		for (android.widget.Button style : new android.widget.Button[] { activity.style1, activity.style2,
				activity.style3, activity.style4, activity.style5, activity.style6, activity.style7, activity.style8,
				activity.style9, activity.style10, activity.style11, activity.style12, activity.style13 }) {
			// Each of the 13 buttons gives the caption its own typeface; the set reaching 13 shows
			// that no two buttons share a font.
			click(style);
			assertEquals(style.getTypeface(), activity.textcaption.getTypeface());
			fonts.add(style.getTypeface());
		}
		assertEquals(13, fonts.size());
		click(activity.textstyle);
		assertFalse(activity.stylelinear.isShown());
	}

	@Test
	public void hidesAndClearsTheCaption() {
		EditorActivity activity = start(-1);
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		click(activity.text);
		click(activity.textstyle);
		click(activity.texthide);
		assertFalse(activity.textcaption.isShown() || activity.stylelinear.isShown());
		assertEquals("", activity.textcaption.getText().toString());
	}

	@Test
	public void savesTheCollageAsPngInDcimOrSaysItCannot() throws Exception {
		EditorActivity activity = start(-1);
		caption(activity, "Day one", DialogInterface.BUTTON_POSITIVE);
		click(activity.text);
		click(activity.textstyle);
		// Saving with panels open must close them and write exactly one Picture_<digits>.png,
		// which is scanned and is as wide as mainrel.
		click(activity.save);
		assertFalse(activity.textlayout.isShown() || activity.stylelinear.isShown() || activity.text.isChecked());
		File[] saved = collageFolder().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Picture_\\d+\\.png"));
		assertEquals(activity.getString(R.string.saved_successfully) + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(activity.mainrel.getWidth(), image.getWidth());
		assertNotEquals(0, image.getHeight());
		blockFolder();
		// Counted before the failing save, to show that no path gets scanned for it.
		int scans = ShadowMediaScannerConnection.getSavedPaths().size();
		click(activity.save);
		assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
		assertEquals(scans, ShadowMediaScannerConnection.getSavedPaths().size());
	}

	@Test
	public void sharesTheCollageAsPngOrSaysItCannot() throws Exception {
		EditorActivity activity = start(-1);
		click(activity.pattern);
		// Share writes to the same folder as save and starts a chooser wrapping an ACTION_SEND of
		// that file's URI.
		click(activity.share);
		assertFalse(activity.stickerhorizontal.isShown());
		File[] written = collageFolder().listFiles();
		assertEquals(1, written.length);
		assertTrue(written[0].getName().matches("Picture_\\d+\\.png"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(written[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.mainrel.getWidth(), BitmapFactory.decodeFile(written[0].getPath()).getWidth());
		blockFolder();
		click(activity.share);
		// With the folder blocked, no chooser starts and the save failure toast shows.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
	}
}
