/*
 * Checks course runs end to end: test runs from the setup menu, joined runs with cost, launch,
 * checkpoints, tries and the finish, the Reward Selection screen, and parkour signs with renames.
 * Most tests build the course Alpha with alpha() and then act as the player Steve without
 * permissions.
 */
package org.BrateDex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Course runs: the menu's Test, joining, checkpoints, tries, the finish and parkour signs. */
class RunTest extends ServerHarness {

	/**
	 * Alpha: spawn 10 1 10, finish 30 1 10, Y-limit 1, costs 1, three tries, one level at the
	 * finish, checkpoints at 15 and 20 (the second with fallback, money kept for the finish and
	 * experience at once), a slime block at 12 0 10. Saved and closed, Steve without permissions.
	 */
	private void alpha() {
		create("Alpha");
		open("Alpha");
		// Sets spawn and finish by standing on them and using the held item, then the remaining
		// settings by clicks.
		run("click 1", "click 4", "hold 0", "move 10 1 10", "use", "click 7", "move 30 1 10", "use", "click 0", "click 6",
				"click 4", "click 5", "click 6", "click 4", "click 8", "click 6", "click 6", "click 6", "click 4");
		run("click 14", "click 1", "click 12", "click 1", "click 12", "click 1");
		// Two checkpoints, the second with fallback on and one reward in each of its modes.
		run("click 2", "click 12", "move 15 1 10", "use", "move 20 1 10", "use", "drop", "shift 1", "click 1",
				"click 14", "click 4", "click 12", "click 14", "click 3", "click 11", "click 1", "click 11", "click 1");
		// The slime block is a launch block. Steve waits at 0 1 0, which is where a run returns
		// him.
		run("click 6", "close", "setblock 12 0 10 SLIME_BLOCK", "move 0 1 0", "perms off");
	}

	private String file() throws IOException {
		return new String(Files.readAllBytes(course("Alpha").toPath()));
	}

	@Test
	void testRunFromTheMenu() throws IOException {
		create("Beta");
		open("Beta");
		// Beta has no spawn or finish, so Test only reports the status and shows the setup menu
		// again.
		String out = run("click 4");
		assertTrue(out.contains("Parkour Status: No Spawn and Finish") && out.contains("[open] Setup: Beta"), out);
		alpha();
		run("perms on", "move 3 1 3");
		open("Alpha");
		// Slot 8 makes an unsaved edit, then Test runs from 3 1 3 straight to checkpoint 2 and the
		// finish.
		out = run("click 8", "click 4", "move 20 1 10", "move 30 1 10");
		assertTrue(out.contains("Test of Alpha started!") && out.contains("Checkpoint 2 reached!") && out.contains("Finished Alpha in "), out);
		assertFalse(out.contains("eco ") || out.contains("[exp]") || out.contains("[levels]"), "a test charges and gives nothing: " + out);
		// A test ends with a teleport back to 3 1 3 and the setup menu.
		assertTrue(out.endsWith("[teleport] world 3.0 1.0 3.0\n[open] Setup: Alpha\n[at] world 3.0 1.0 3.0\n"), out);
		assertTrue(run("inv").contains("8: BLAZE_POWDER"), "unsaved edits are kept");
		assertTrue(file().contains("\"times\":[]"), "a test records nothing");
	}

	@Test
	void joinedRun() throws IOException {
		alpha();
		String out = run("/parkour", "click 0");
		// Joining charges the cost of 1 and hands out both run items.
		assertTrue(out.contains("[dispatch] eco take Steve 1") && out.contains("Alpha started!"), out);
		assertTrue(out.contains("\"Respawn\"") && out.contains("\"Leave Parkour\""), out);
		// Standing above the slime block launches with velocity 2.0.
		assertTrue(run("move 12 1 10").contains("[velocity] 0.0,2.0,0.0"));
		out = run("move 20 1 10");
		// Checkpoint 2 gives the experience at once; the money is kept for the finish.
		assertTrue(out.contains("Checkpoint 2 reached!") && out.contains("[exp] + 1") && !out.contains("eco give"), out);
		out = run("move 21 0 10");
		// y 0 is below the Y limit of 1, so the first fail respawns at the fallback checkpoint 20
		// 1 10.
		assertTrue(out.contains("You failed! Try 2/3") && out.contains("[teleport] world 20.0 1.0 10.0"), out);
		out = run("hold 0", "use");
		// The Respawn item teleports the same way without a fail.
		assertTrue(out.contains("[teleport] world 20.0 1.0 10.0") && !out.contains("failed"), out);
		out = run("move 21 0 10", "move 21 0 10");
		// Fails two and three use up the three tries and send Steve back to 0 1 0, where he
		// joined.
		assertTrue(out.contains("Try 3/3") && out.contains("No tries left.") && out.contains("[teleport] world 0.0 1.0 0.0"), out);
		assertFalse(run("me").contains("Respawn"), "the run items go");
		// A failed run records no time.
		assertTrue(file().contains("\"times\":[]"));
		out = run("/parkour", "click 0", "move 20 1 10", "move 30 1 10");
		// A finished run pays the kept money and the finish level, then stores the best time and
		// one time.
		assertTrue(out.contains("Finished Alpha in ") && out.contains("[dispatch] eco give Steve 1") && out.contains("[levels] + 1"), out);
		assertTrue(file().contains("\"holders\":{\"Steve\":") && file().matches(".*\"times\":\\[\\d+\\].*"), file());
	}

	@Test
	void aCourseWithoutSpawnIsNotJoined() {
		create("Alpha");
		String out = run("perms off");
		out = open("Alpha");
		// Without permissions, open joins, and a course without spawn is refused before any
		// charge.
		assertTrue(out.contains("Parkour Status: No Spawn and Finish"), out);
		assertFalse(out.contains("eco take") || out.contains("started"), out);
	}

	/** Alpha with the Reward Selection "Choose one Reward". */
	private void choosing() {
		alpha();
		run("perms on");
		open("Alpha");
		// Switches the Reward Selection to Choose one Reward and saves.
		run("click 1", "click 2", "click 1", "click 12", "click 1", "click 6", "close", "perms off");
	}

	@Test
	void theChoosingOptionOpensChooseReward() {
		choosing();
		String out = run("/parkour", "click 0", "move 30 1 10", "inv");
		// The finish opens the choice screen with the single level reward in slot 0.
		assertTrue(out.contains("[open] O-Choose Reward") && out.contains("0: EXP_BOTTLE:0 x1 \"Exp-Lvl : 1\""), out);
		assertTrue(run("click 0").contains("[levels] + 1"));
	}

	@Test
	void closeOnChooseRewardClosesItAndPicksNone() {
		choosing();
		// Slot 13 closes the choice screen without a reward.
		String out = run("/parkour", "click 0", "move 30 1 10", "click 13", "inv");
		assertTrue(out.endsWith("[close] O-Choose Reward\nno inventory open\n") && !out.contains("[levels]"), out);
	}

	@Test
	void aDialogLeftWithEscAnswersNoClickOnAnotherScreen() {
		choosing();
		// The second finish's choice screen is left with Esc, so the next click on the course list
		// must only start a run.
		run("/parkour", "click 0", "move 30 1 10", "click 0", "/parkour", "click 0", "move 30 1 10", "close");
		String out = run("/parkour", "click 0");
		assertTrue(out.contains("Alpha started!") && !out.contains("[levels]"), out);
	}

	@Test
	void aParkourSignJoinsAndShowsTheNewName() {
		alpha();
		// A sign with "[Parkour]" and the course name joins on a right-click.
		String out = run("sign 5 1 5 [Parkour]|Alpha", "useblock 5 1 5");
		assertTrue(out.contains("Alpha started!"), out);
		out = run("hold 1", "use");
		assertTrue(out.contains("You left the Parkour.") && out.contains("[teleport] world 0.0 1.0 0.0"), out);
		run("perms on");
		open("Alpha");
		out = run("click 16", "chat Beta");
		// Renaming the course rewrites the sign with the new name.
		assertTrue(out.contains("[sign] 5 1 5: [Parkour] | Beta"), out);
		assertTrue(run("close", "perms off", "useblock 5 1 5").contains("Beta started!"));
	}

	@Test
	void shiftClickFlipsTheFallback() {
		create("Alpha");
		open("Alpha");
		run("click 2", "click 12", "use", "drop");
		// Each shift-click on a checkpoint flips its fallback.
		assertTrue(run("shift 0", "inv").contains("\"Checkpoint 1 - Fallback : Enabled\""));
		assertTrue(run("shift 0", "inv").contains("\"Checkpoint 1 - Fallback : Disabled\""));
	}

	@Test
	void aSecondJoinStartsNoSecondRun() {
		alpha();
		String out = run("/parkour", "click 0", "/parkour", "click 0");
		// Only one start message appears, and the second join is refused.
		assertTrue(out.indexOf("Alpha started!") == out.lastIndexOf("Alpha started!") && out.contains("already in a Parkour"), out);
		out = run("hold 1", "use", "me");
		// Leaving the one run removes both run items.
		assertFalse(out.contains("Respawn") || out.contains("Leave"), out);
	}

	@Test
	void aRenameRewritesOnlyTheSignsOfItsCourse() {
		create("Alpha");
		open("Alpha");
		// Alpha is renamed to Delta, and a new Alpha gets its own sign at 6 1 6.
		run("sign 5 1 5 [Parkour]|Alpha", "click 16", "chat Delta", "close");
		create("Alpha");
		run("sign 6 1 6 [Parkour]|Alpha");
		open("Delta");
		String out = run("click 16", "chat Omega");
		// Renaming Delta rewrites only the sign that shows Delta.
		assertTrue(out.contains("[sign] 5 1 5: [Parkour] | Omega") && !out.contains("[sign] 6 1 6"), out);
	}
}
