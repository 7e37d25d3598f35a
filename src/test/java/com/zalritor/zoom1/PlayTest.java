/*
 * Tests playing a level: the board layout, moving letters between the pool and the slots, checking
 * the answer, level rewards, sounds and the idle nudge. It also checks GameData and GameManager
 * rules directly, including parseGame, which is private and called through reflection. Timed steps
 * are driven with idleFor and idleUntil.
 */
package com.zalritor.zoom1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.core.GameData;
import com.zalritor.core.SoundPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.TimerTask;

public class PlayTest extends AppTestCase {
	private final GameManager gm = AppController.getInstance().getGameManager();

	private static View slot(GameActivity game, int i) {
		return game.mButSolution[i].findViewById(R.id.buttonSolution);
	}

	@Test
	public void boardShowsLevelAndMovesLetters() {
		// The two-word answer is split over two rows, 5 and 4 slots, with a full pool of 14
		// letters.
		GameActivity game = openGame(0, 6).get(); // TEDDY BEAR
		assertNotNull(game.mButImg1.getDrawable());
		assertEquals("7", game.mTextTitle.getText().toString());
		assertEquals("Pack 1", game.mTextPack.getText().toString());
		assertEquals(game.getString(R.string.toy), ((TextView) game.findViewById(R.id.textViewCategory)).getText().toString());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.imageFlag).getVisibility());
		assertEquals(14, Arrays.stream(game.mButLetters).filter(b -> b.getVisibility() == View.VISIBLE).count());
		assertEquals(5, game.mLayoutSolution1.getChildCount());
		assertEquals(View.VISIBLE, game.mLayoutSolution2.getVisibility());
		assertEquals(4, game.mLayoutSolution2.getChildCount());

		tapLetters(game, "B");
		// The slot records which pool button its letter came from, so tapping the slot makes that
		// same button visible again.
		int from = game.mButSolutionOriginalIndex[0];
		assertEquals(View.VISIBLE, game.mButSolution[0].getVisibility());
		assertEquals("B", game.mButSolution[0].getText());
		assertEquals(View.INVISIBLE, game.mButLetters[from].getVisibility());
		slot(game, 0).performClick();
		assertEquals(View.INVISIBLE, game.mButSolution[0].getVisibility());
		assertEquals(View.VISIBLE, game.mButLetters[from].getVisibility());
	}

	@Test
	public void rightAnswerShowsCongratsSavesAndRewardsOnce() {
		int before = hints();
		// Level 10 grants one hint the first time it is solved.
		GameActivity game = openGame(0, 9).get(); // level 10: SOCCER
		solve(game);
		assertTrue(game.mCongratsDialog.isShowing());
		LinearLayout tiles = (LinearLayout) game.mCongratsDialog.findViewById(R.id.layout_dancing1);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < tiles.getChildCount(); i++)
			shown.append(((TextView) tiles.getChildAt(i)).getText());
		assertEquals("SOCCER", shown.toString());
		assertTrue(gm.isLevelCompleted(0, 9));
		// savedPack0 holds one character per level, with '1' at index 9 for level 10.
		assertEquals('1', AppController.getInstance().getSharedPreferences("GlobalPrefs", 0).getString("savedPack0", "").charAt(9));
		assertEquals(before + 1, hints());
		assertEquals(View.VISIBLE, game.mTextViewReceivedHint.getVisibility());

		// Solving the level again shows congrats but grants no more hints and hides the hint
		// notice.
		GameActivity again = openGame(0, 9).get();
		solve(again);
		assertTrue(again.mCongratsDialog.isShowing());
		assertEquals(before + 1, hints());
		assertEquals(View.GONE, again.mTextViewReceivedHint.getVisibility());
	}

	@Test
	public void wrongAnswerBlinksAndReturnsLastUnrevealedLetter() throws Exception {
		GameActivity game = openGame(0, 0).get(); // BALL
		game.findViewById(R.id.butReveal).performClick();
		// Index of the slot the reveal fixed.
		int fixed = Arrays.asList(0, 1, 2, 3).stream().filter(i -> game.mButSolutionFixed[i]).findFirst().get();
		// Three wrong letters fill the other slots, which triggers the delayed check.
		tapLetters(game, "XXZ");
		idleFor(300);
		// mAnimIteration is 0 while the board blinks with the wrong background and goes below 0
		// when the blink is done.
		idleUntil(() -> game.mAnimIteration == 0);
		assertEquals(R.drawable.bg_solution_wrong, shadowOf(game.mSolutionContainer.getBackground()).getCreatedFromResId());
		idleUntil(() -> game.mAnimIteration < 0);
		assertEquals(R.drawable.bg_solution, shadowOf(game.mSolutionContainer.getBackground()).getCreatedFromResId());
		// Only the last slot that is not fixed is emptied: slot 3, or slot 2 when slot 3 is the
		// fixed one. Its letter goes back to its pool button.
		int back = fixed == 3 ? 2 : 3;
		for (int i = 0; i < 4; i++)
			assertEquals(i == back ? View.INVISIBLE : View.VISIBLE, game.mButSolution[i].getVisibility());
		assertEquals(View.VISIBLE, game.mButLetters[game.mButSolutionOriginalIndex[back]].getVisibility());
		assertFalse(game.mCongratsDialog.isShowing());
	}

	@Test
	public void letterTapAndSuccessPlaySounds() throws Exception {
		GameActivity game = openGame(0, 0).get();
		Field f = SoundPlayer.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		// The pool is static, so it is read from the class with a null target.
		SoundPool pool = (SoundPool) f.get(null);
		// Clears earlier plays so that only sounds from this point on are checked.
		shadowOf(pool).clearPlayed();
		tapLetters(game, "B");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_letter_tap));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_success));
		solve(game);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_success));
	}

	@Test
	public void idleNudgeShakesRevealAndZoom() {
		GameActivity game = openGame(0, 0).get();
		assertTrue(shadowOf(game.mButReveal).getAnimations().isEmpty());
		// Reveal shakes at once; zoom is expected to shake 500 ms later.
		game.mInactivityTask.run(); // what the 20 s timer runs
		assertTrue(shadowOf(game.mButReveal).getAnimations().get(0) instanceof TranslateAnimation);
		assertTrue(shadowOf(game.mButZoom).getAnimations().isEmpty());
		idleFor(500);
		assertTrue(shadowOf(game.mButZoom).getAnimations().get(0) instanceof TranslateAnimation);

		ActivityController<GameActivity> left = openGame(0, 1);
		left.get().mInactivityTask.run();
		// Leaving the level is expected to cancel its timer, and a cancelled java.util.Timer
		// throws IllegalStateException on schedule.
		left.get().mButBack.performClick();
		left.pause().stop().destroy();
		idleFor(500);
		try {
			left.get().mInactivityTimer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 1);
			fail("the idle timer still runs after the level was left");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void shortLevelPoolIsFilledWithLettersAndKeepsItsExtrasOnce() {
		GameData d = new GameData();
		d.setStrSolution("CAT");
		d.setStrExtraLetters("Z");
		// Expected: CAT with extra Z is filled up to 14 capital letters, and Z appears only once.
		String pool = d.getMangledLetters(true);
		assertTrue(pool, pool.matches("[A-Z]{14}"));
		assertEquals(pool, 1, pool.chars().filter(ch -> ch == 'Z').count());
	}

	@Test
	public void lockRulesOutOfRange() {
		// Pack, level index and level out of range all count as locked, down to -1 and up to 301.
		assertTrue(gm.isPackLocked(15));
		assertTrue(gm.isLevelLocked(-1, 0));
		assertTrue(gm.isLevelLocked(15, 0));
		assertTrue(gm.isLevelLocked(0, -1));
		assertTrue(gm.isLevelLocked(0, 301));
	}

	@Test
	public void noLevelRewardBetweenTenthLevels() {
		int before = hints();
		// No reward is given for 9, and the hint total stays unchanged.
		assertFalse(gm.addLevelReward(9));
		assertEquals(before, hints());
	}

	@Test
	public void splitSolutionCases() {
		GameActivity game = openGame(0, 0).get();
		// Each case lists the input, then the expected first line, then the expected second line;
		// a single word leaves the second line empty.
		String[][] cases = { { "SPACEROCKETS", "SPACEROCKETS", "" }, { "THE BIG APPLE TREE", "THE BIG", "APPLE TREE" },
				{ "AB CDEFGH IJ", "AB CDEFGH", "IJ" } };
		for (String[] c : cases) {
			game.splitSolution(c[0]);
			assertEquals(c[0], c[1], game.mStrLine1);
			assertEquals(c[0], c[2], game.mStrLine2);
		}
	}

	@Test
	public void parseLevelBlockOptionalAndRequiredFields() throws Exception {
		// The arguments are the level block, the pack and the level.
		Method parse = GameManager.class.getDeclaredMethod("parseGame", String.class, int.class, int.class);
		parse.setAccessible(true);
		// The block has no category or flag lines, so both fall back to empty and no flag. The
		// picture name is expected to be lowercased with its space and dash removed: "P1-Level 06"
		// becomes "p1level06".
		String block = "\nlevel=KITE\nother_letters=AAGYGFFJKG\ncopyright=c\npicname=P1-Level 06\nzoom_point=0.7;0.3\nzoom_steps=0.2;0.4;0.6";
		GameData d = (GameData) parse.invoke(gm, block, 1, 6);
		assertEquals("KITE", d.getSolution());
		assertEquals("", d.getCategory());
		assertFalse(d.shouldDisplayFlag());
		assertEquals("p1level06", d.getPicName());
		assertEquals(0.4f, d.getZoomPercent2(), 0f);
		// Without the other_letters line, parsing gives null.
		assertNull(parse.invoke(gm, block.replace("\nother_letters=AAGYGFFJKG", ""), 1, 6));
	}
}
