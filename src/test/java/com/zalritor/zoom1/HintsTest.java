/*
 * Tests the reveal and zoom hints on the game screen and their buy dialogs, including earning a
 * hint by watching videos. The board is read from slot visibility, the picture's zoom from the
 * image matrix, and the video offer from the sixth row of a buy dialog. Reflection flips two
 * GameActivity flags so that the other video network is used, or no video is ready. Each player
 * starts with four of each hint, as the counters below show.
 */
package com.zalritor.zoom1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.core.AdManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class HintsTest extends AppTestCase {

	@Test
	public void revealFixesOneRightLetterAndOpensBuyWhenNoneLeft() {
		GameActivity g = openGame(0, 0).get();
		g.mButReveal.performClick();
		// One reveal is used: 4 becomes 3.
		assertEquals("3", g.mButReveal.getText().toString());
		int[] shown = filledSlots(g);
		assertEquals(1, shown.length);
		String sol = g.mGameData.getSolution().toUpperCase();
		assertEquals(String.valueOf(sol.charAt(shown[0])), g.mButSolution[shown[0]].getText());
		// A revealed slot is fixed, so tapping it does not send its letter back.
		g.mButSolution[shown[0]].findViewById(R.id.buttonSolution).performClick();
		assertEquals(View.VISIBLE, g.mButSolution[shown[0]].getVisibility());

		// Spending the other 3 leaves none, so the next tap opens the buy dialog and the count
		// stays at 0.
		g.mGameManager.substractReveals(3);
		g.mButReveal.performClick();
		assertTrue(g.mBuyRevealDialog.isShowing());
		assertEquals(0, g.mGameManager.getAvailableReveals());
	}

	@Test
	public void revealTakesBackPlacedLettersAndAFullBoardIsChecked() {
		GameActivity g = openGame(0, 0).get();
		int pool = visiblePool(g);
		tapLetters(g, g.mGameData.getSolution().substring(0, 1).toUpperCase());
		// Only one slot is filled after the reveal, so the placed letter was taken back. The pool
		// ends one smaller: pool - 1 (placed) + 1 (returned) - 1 (revealed).
		g.mButReveal.performClick();
		assertEquals(1, filledSlots(g).length);
		assertEquals(pool - 1, visiblePool(g));
		// The first letter is already revealed; the loop reveals the rest, using all four reveals
		// on a four-letter answer. 300 ms lets the delayed check run.
		for (int i = 1; i < g.mGameData.getSolution().length(); i++)
			g.mButReveal.performClick();
		idleFor(300);
		assertTrue(g.mCongratsDialog.isShowing());
	}

	@Test
	public void zoomStepsOutSavesTheStepAndOpensBuyWhenNoneLeft() {
		ActivityController<GameActivity> c = openGame(0, 0);
		GameActivity g = c.get();
		// The scale starts at 1 / zoomPercent1; a percent of 0.25, for example, spans 4 view
		// widths.
		assertEquals(1 / g.mGameData.getZoomPercent1(), zoomScale(g), 0.01);
		g.mButZoom.performClick();
		// 400 ms lets the zoom animation settle before the matrix is read.
		idleFor(400);
		assertEquals(1 / g.mGameData.getZoomPercent2(), zoomScale(g), 0.01);
		assertEquals("3", g.mButZoom.getText().toString());
		g.mButZoom.performClick();
		idleFor(400);
		assertEquals(1 / g.mGameData.getZoomPercent3(), zoomScale(g), 0.01);
		assertTrue(g.mButZoom.isEnabled());
		g.mButZoom.performClick();
		idleFor(400);
		// The third step shows the whole picture at scale 1 and disables the button, with one zoom
		// left.
		assertEquals(1, zoomScale(g), 0.01);
		assertFalse(g.mButZoom.isEnabled());
		assertEquals("1", g.mButZoom.getText().toString());

		// The screen is destroyed and reopened, and the last zoom step is expected to come back as
		// it was left.
		c.pause().stop().destroy();
		GameActivity again = openGame(0, 0).get();
		assertEquals(1, zoomScale(again), 0.01);
		assertFalse(again.mButZoom.isEnabled());
		// The step is stored per pack and level, so another pack at the same index, or another
		// level, starts at the first step.
		GameActivity samePlaceOtherPack = openGame(1, 0).get();
		assertEquals(1 / samePlaceOtherPack.mGameData.getZoomPercent1(), zoomScale(samePlaceOtherPack), 0.01);
		GameActivity other = openGame(0, 1).get();
		assertEquals(1 / other.mGameData.getZoomPercent1(), zoomScale(other), 0.01);

		// Uses the last zoom; with none left, the tap opens the buy dialog and the picture stays
		// as it was.
		other.mGameManager.substractZooms(1);
		other.mButZoom.performClick();
		idleFor(400);
		assertTrue(other.mBuyZoomDialog.isShowing());
		assertEquals(1 / other.mGameData.getZoomPercent1(), zoomScale(other), 0.01);
	}

	@Test
	public void threeVideosEarnARevealAndTheCounterResets() {
		GameActivity g = openGame(0, 0).get();
		AdManager ads = AppController.getInstance().adManager();
		// Uses all four reveals so that the tap opens the buy dialog.
		g.mGameManager.substractReveals(4);
		g.mButReveal.performClick();
		assertEquals("3x", videoPrice(g.mBuyRevealDialog));
		videoButton(g.mBuyRevealDialog).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Watch 3 videos to get a hint?", shadowOf(ask).getTitle().toString());
		// Accepting plays one Vungle video, lowers the needed count from 3 to 2, and closes the
		// buy dialog.
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ShadowLog.getLogsForTag("Vungle").stream().filter(l -> l.msg.endsWith("completed view")).count());
		assertEquals(2, ads.getNeededVideosForReveal());
		assertFalse(g.mBuyRevealDialog.isShowing());

		// Each next offer comes up as a new dialog. The third video grants a reveal, resets the
		// count to 3, and ends with the award dialog.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ads.getNeededVideosForReveal());
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, g.mGameManager.getAvailableReveals());
		assertEquals(3, ads.getNeededVideosForReveal());
		assertEquals("1", g.mButReveal.getText().toString());
		assertEquals(g.getString(R.string.videoad_award), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void otherNetworkWhenDefaultCannotPlayAndZoomVideosCountForZoom() throws Exception {
		GameActivity g = openGame(0, 0).get();
		AdManager ads = AppController.getInstance().adManager();
		// With Play Services marked unavailable, the video is expected to come from AdColony
		// instead.
		setField(g, "playServicesAvailable", false);
		g.mGameManager.substractZooms(4);
		g.mButZoom.performClick();
		assertEquals("3x", videoPrice(g.mBuyZoomDialog));
		videoButton(g.mBuyZoomDialog).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowLog.getLogsForTag("AdColony").stream().anyMatch(l -> l.msg.startsWith("show ")));
		assertEquals(2, ads.getNeededVideosForZoom());
		// Zoom videos lower only the zoom count; the reveal count stays at 3.
		assertEquals(3, ads.getNeededVideosForReveal());

		// With no AdColony video ready, accepting shows the try-later toast and the count stays at
		// 2.
		setField(g, "adColonyInterstitialReady", false);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(g.getString(R.string.videoad_try_later), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ads.getNeededVideosForZoom());
	}

	/** The picture's zoom: how many view widths the shown picture spans. */
	private static float zoomScale(GameActivity g) {
		float[] m = new float[9];
		g.mButImg1.getImageViewMatrix().getValues(m);
		// Example: a matrix scale of 0.5 and a bitmap 1000 px wide in a 250 px view gives 0.5 ×
		// 1000 / 250 = 2.
		return m[Matrix.MSCALE_X] * ((BitmapDrawable) g.mButImg1.getDrawable()).getBitmap().getWidth() / g.mButImg1.getWidth();
	}

	private static int[] filledSlots(GameActivity g) {
		return java.util.stream.IntStream.range(0, g.mButSolution.length)
				.filter(i -> g.mButSolution[i].getVisibility() == View.VISIBLE).toArray();
	}

	private static int visiblePool(GameActivity g) {
		int n = 0;
		for (View b : g.mButLetters)
			n += b.getVisibility() == View.VISIBLE ? 1 : 0;
		return n;
	}

	private static View videoButton(Dialog buy) {
		// The sixth child, index 5, of the buy-button list is the video row.
		return ((LinearLayout) buy.findViewById(R.id.layoutBuyButtons)).getChildAt(5).findViewById(R.id.buttonHelper);
	}

	private static String videoPrice(Dialog buy) {
		View v = ((LinearLayout) buy.findViewById(R.id.layoutBuyButtons)).getChildAt(5);
		return ((TextView) v.findViewById(R.id.textAmount)).getText().toString();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// 10 ms lets the dialog that follows be posted before the next read.
		idleFor(10);
	}

	private static void setField(Object o, String name, boolean value) throws Exception {
		// Looks only at fields declared on GameActivity itself, so inherited fields are not found.
		Field f = GameActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setBoolean(o, value);
	}
}
