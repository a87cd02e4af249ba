/*
 * Each test drives the harness player through the setup screens of a newly created course and
 * asserts on what run returns, which is only the output of the lines given to that call. Clicks
 * name screen slots by number, while give, hold, drop and use hand items to screens waiting for
 * one. Slots print as slot, material:data, count, quoted name, then enchantments in braces or a
 * description in brackets.
 */
package org.BrateDex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Rules of the setup screens that a course's data rests on. */
class SetupScreensTest extends ServerHarness {

	@Test
	void itemRewardsShowWithAndWithoutEnchantments() {
		create("Alpha");
		open("Alpha");
		run("click 1", "click 14", "click 2", "click 0", "give APPLE 3", "hold 0", "drop");
		String out = run("inv");
		// A plain item shows no braces; slot 0 holds three apples under the reward name "Item".
		assertTrue(out.contains("0: APPLE:0 x3 \"Item\"\n"), out);
		out = run("click 0", "give DIAMOND_SWORD 1 DAMAGE_ALL:2 KNOCKBACK:1", "hold 0", "drop", "inv");
		// The enchantments follow in braces, DAMAGE_ALL before KNOCKBACK, as the expected text
		// spells them.
		assertTrue(out.contains("0: DIAMOND_SWORD:0 x1 \"Item\" {DAMAGE_ALL=2, KNOCKBACK=1}"), out);
	}

	@Test
	void eachCourseShowsItsOwnSettings() {
		create("Alpha");
		create("Beta");
		open("Beta");
		spawnAndFinish();
		run("click 6", "click 7");
		// Alpha's settings left unchanged by Go to MainMenu, then closed and not saved
		for (String leave : new String[] { "click 12", "close\nclick 4" }) {
			open("Alpha");
			run("click 1");
			// Each way out is split into its lines, so the second case runs close and then click
			// 4, the No of the save question.
			run(leave.split("\n"));
			run("click 7");
			open("Beta");
			String out = run("click 1", "inv");
			// Beta's spawn must still be the 10 1 10 that spawnAndFinish set, whichever way
			// Alpha's screen was left.
			assertTrue(out.contains("\"Spawn : world, 10, 1, 10\""), leave + ": " + out);
			run("click 12", "click 7");
		}
	}

	@Test
	void rightClickOnAnUnsetSpawnDoesNothing() {
		create("Alpha");
		open("Alpha");
		String out = run("click 1", "rclick 4", "me");
		assertFalse(out.contains("[teleport]") || out.contains("Go back") || out.contains("[item]"), out);
	}

	@Test
	void theTenthCheckpointRewardIsOnPageTwo() {
		create("Alpha");
		open("Alpha");
		run("click 2", "click 12", "use", "drop", "click 0");
		for (int i = 0; i < 10; i++)
			run("click 14", "click " + (i < 9 ? 1 : 4));
		String out = run("click 17", "inv");
		assertTrue(out.contains("\"Current Page : 1\"") && out.contains("\n  8: EXP_BOTTLE:0 x1 \"Exp-Lvl : 1\"")
				&& !out.contains("Money"), out);
		out = run("click 9", "inv");
		assertTrue(out.contains("\"Current Page : 2\"") && out.contains("\n  0: CHEST:0 x1 \"Money : 1\"")
				&& !out.contains("Exp-Lvl"), out);
		assertTrue(run("click 17", "inv").contains("\"Current Page : 1\""));
		// the page compass picks no reward, in delete mode too
		out = run("click 15", "click 13", "click 9", "inv");
		// Money still in slot 0 of page two shows that the compass click removed nothing.
		assertTrue(!out.contains("Could not pass") && out.contains("\n  0: CHEST:0 x1 \"Money : 1\""), out);
	}

	@Test
	void noLeavesCheckpointRewardsAsTheyWere() {
		create("Alpha");
		open("Alpha");
		run("click 2", "click 12", "use", "drop", "click 0", "click 14", "click 3", "click 11", "click 1");
		// Money added and the experience set to 10, then not kept
		String out = run("click 0", "click 14", "click 4", "click 0", "click 7", "click 4", "click 11", "click 4", "click 0", "inv");
		// Only the earlier Exp reward of 1 remains, so No dropped both changes.
		assertTrue(out.contains("0: EXP_BOTTLE:0 x1 \"Exp : 1\"") && !out.contains("Money"), out);
	}

	@Test
	void noLeavesAFinishRewardAsItWas() {
		create("Alpha");
		open("Alpha");
		run("click 1", "click 14", "click 4", "click 12", "click 1");
		String out = run("click 14", "click 0", "click 7", "click 4", "click 12", "click 4", "click 14", "inv");
		assertTrue(out.contains("[open] D-Save Changes") && out.contains("0: CHEST:0 x1 \"Money : 1\""), out);
	}

	@Test
	void noKeepsADeletedCheckpoint() {
		create("Alpha");
		open("Alpha");
		run("click 2", "click 12", "use", "drop", "shift 0", "click 11", "click 1", "click 2");
		String out = run("click 15", "click 0", "click 11", "click 4", "click 2", "inv");
		// The first checkpoint is still listed after No.
		assertTrue(out.contains("0: EYE_OF_ENDER:0 x1 \"Checkpoint 1 - Fallback : Enabled\""), out);
	}

	@Test
	void changesKeptWithYesMakeLeavingAsk() {
		create("Alpha");
		open("Alpha");
		run("click 2", "click 12", "use", "drop", "click 11", "click 1", "click 6", "close");
		// block actions, Mark as Deleted, a checkpoint's reward, checkpoints kept on closing their screen
		for (String change : new String[] { "click 0|click 1|give GOLD_BLOCK|hold 0|drop|click 21|click 1", "click 8",
				"click 2|click 0|click 14|click 4|click 11|click 1|click 11", "click 2|click 12|use|drop|close|click 1" }) {
			open("Alpha");
			// split takes a regex, so the pipe is escaped to split the steps.
			run(change.split("\\|"));
			// Each change on its own must make closing ask the save question.
			assertTrue(run("close").contains("[open] D-Speichern?"), change);
			// Slot 4 is No in that dialog, as checked in clicksInStevesOwnInventoryAnswerNoScreen,
			// so the next change is tried on an unchanged course.
			run("click 4");
		}
	}

	@Test
	void theCloseQuestionClosesAndEndsTheSession() {
		create("Alpha");
		create("Beta");
		open("Alpha");
		// Slot 1, Yes, ends with no screen open at all.
		assertTrue(run("click 10", "close", "click 1", "inv").endsWith("no inventory open\n"));
		open("Beta");
		// Beta, left untouched, closes without the question, so nothing of Alpha's session carried
		// over.
		assertFalse(run("close").contains("Speichern"));
	}

	@Test
	void getBlocksLeavesTheScreenAsItWas() {
		create("Alpha");
		open("Alpha");
		run("click 0", "click 1", "give GOLD_BLOCK 5", "hold 0", "drop", "click 23", "click 1");
		String out = run("/parkour", "click 0", "click 0", "inv", "click 21", "click 1");
		// The five gold blocks stay in slot 1 after a trip through /parkour, and leaving reopens
		// Alpha's setup screen.
		assertTrue(out.contains("1: GOLD_BLOCK:0 x5  [Launches the player upwards]") && out.contains("[open] Setup: Alpha"), out);
	}

	@Test
	void yesOnTheFirstRewardChooserKeepsNoRewards() {
		create("Alpha");
		open("Alpha");
		String out = run("click 1", "click 14", "click 13", "click 1");
		assertTrue(out.endsWith("[open] Settings: Alpha\n"), out);
	}

	@Test
	void aDialogRunsNoEarlierDialogsCloseCallback() {
		create("Alpha");
		open("Alpha");
		// the name prompt of create left a callback that opens the course list
		String out = run("click 1", "click 2", "click 13");
		assertFalse(out.contains("Choose Course"), out);
	}

	@Test
	void escOnAChooserEndsIt() {
		create("Alpha");
		open("Alpha");
		run("click 1", "click 14", "click 4", "click 14", "close");
		String out = run("close", "inv");
		// The first close ends the chooser; the second closes Rewards itself and leaves nothing
		// open.
		assertTrue(out.endsWith("[close] Rewards: Alpha\nno inventory open\n"), out);
	}

	@Test
	void clicksInStevesOwnInventoryAnswerNoScreen() {
		create("Alpha");
		open("Alpha");
		spawnAndFinish();
		// a named barrier in slot 0 and an enchanted sword without a name in slot 1
		run("click 1", "rclick 4", "give DIAMOND_SWORD 1 DAMAGE_ALL:1", "/parkour", "click 0");
		String out = run("close", "own 0", "own 1", "inv");
		// The own-inventory clicks leave the save question, Yes in 1, No in 4, Cancel in 7, as the
		// last screen shown.
		assertTrue(out.endsWith("\nD-Speichern? (9 slots)\n  1: EMERALD_BLOCK:0 x1 \"Yes\"\n  4: REDSTONE_BLOCK:0 x1 \"No\"\n  7: BARRIER:0 x1 \"Cancel\"\n"), out);
		out = run("click 7", "click 0", "own 1", "click 21", "click 1", "click 14", "click 4", "own 0");
		assertFalse(out.contains("Drop Block") || out.contains("Choose Reward Item"), out);
	}

	@Test
	void dropsBesidesTheAwaitedOneStayOnTheGround() {
		create("Alpha");
		open("Alpha");
		String out = run("click 0", "click 1", "give GOLD_BLOCK", "hold 0", "drop", "give DIRT", "hold 0", "drop");
		// The dirt dropped after the awaited gold block lands on the ground instead of being
		// taken.
		assertTrue(out.contains("[drop] DIRT:0 x1 (on the ground)"), out);
		run("click 21", "click 1");
		spawnAndFinish();
		out = run("click 1", "rclick 4", "give DIRT", "hold 1", "drop");
		assertTrue(out.contains("[drop] DIRT:0 x1 (on the ground)"), out);
	}
}
