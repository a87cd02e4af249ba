/*
 * Checks that courses survive on disk. Every setup screen must read the same after a restart,
 * renames and deletes must move or remove the file, a broken or unwritable file must be reported,
 * and a taken name must be refused. Each test drives the server through run with click, chat and
 * move commands and checks the text it returns.
 */
package org.BrateDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** A course's file: what the screens write comes back after a restart. */
class CourseFileTest extends ServerHarness {

	/** From the setup menu through every screen and back, showing each. */
	private String screens() {
		// Opens each screen in turn and records its contents with inv, so the whole setup is shown
		// in one string.
		return run("inv", "click 1", "inv", "click 14", "inv", "click 12", "click 12", "click 0", "inv", "click 21",
				"click 2", "inv", "click 1", "inv", "click 12", "inv", "click 11", "click 4", "click 11", "inv");
	}

	@Test
	void everyScreenShowsTheSameAfterARestart() {
		create("Alpha");
		open("Alpha");
		spawnAndFinish();
		// the fail block becomes a gold block
		run("click 0", "click 0", "give GOLD_BLOCK", "hold 0", "drop", "click 21", "click 1");
		// two checkpoints, the second with fallback on and a reward in each mode
		run("click 2", "click 12", "move 15 1 10", "use", "move 20 1 10", "use", "drop", "shift 1", "click 1",
				"click 14", "click 4", "click 12", "click 14", "click 3", "click 11", "click 1", "click 11", "click 1");
		// three finish rewards: an enchanted sword, a command and levels
		run("click 1", "click 14", "click 2", "click 0", "give DIAMOND_SWORD 1 DAMAGE_ALL:2", "hold 0", "drop",
				"click 14", "click 0", "click 14", "click 1", "click 12", "click 1", "click 12", "click 6");
		// Spot checks that the edits reached the screens before anything is compared across the
		// restart.
		String before = screens();
		assertTrue(before.contains("GOLD_BLOCK:0 x1  [Counts") && before.contains("\"Checkpoint 2 - Fallback : Enabled\"")
				&& before.contains("\"Money : 1\"") && before.contains("\"Exp : 1\"") && before.contains("{DAMAGE_ALL=2}")
				&& before.contains("\"Spawn : world, 10, 1, 10\""), before);
		// Unchanged block actions must not open the screen with this title.
		assertFalse(before.contains("[open] D-\u00c4nderung"), "unchanged block actions ask nothing: " + before);
		// After the restart the course is read from its file, so equal text shows that save and
		// load kept everything.
		restart();
		open("Alpha");
		assertEquals(before, screens());
	}

	@Test
	void deletedCoursesLeaveTheListAndRenamedOnesMove() {
		create("Alpha");
		create("Beta");
		open("Alpha");
		// Slot 16 and a chat name rename the course, which moves its file.
		String out = run("click 16", "chat Gamma");
		assertTrue(out.contains("[open] Setup: Gamma"), out);
		assertTrue(course("Gamma").isFile() && !course("Alpha").exists());
		// These clicks delete the course, and its file goes with it.
		run("click 8", "click 6");
		assertFalse(course("Gamma").exists());
		out = run("close", "/parkour", "inv");
		assertTrue(out.contains("\"Beta\"") && !out.contains("\"Gamma\""), out);
	}

	@Test
	void aBrokenFileIsReported() throws IOException {
		create("Alpha");
		// A truncated JSON file makes loading fail when the course is opened.
		Files.write(course("Alpha").toPath(), "{\"settings\":".getBytes());
		String out = open("Alpha");
		assertTrue(out.contains("Failed to load Parkour File!"), out);
		assertFalse(out.contains("[open] Setup"), out);
	}

	@Test
	void aFailedSaveKeepsTheSession() throws IOException {
		create("Alpha");
		open("Alpha");
		run("click 10");
		Files.delete(course("Alpha").toPath());
		// A directory in the file's place makes every save fail.
		Files.createDirectory(course("Alpha").toPath());
		// Both ways of leaving the menu must report the failed save and end with the setup screen
		// open.
		for (String leave : new String[] { "click 7", "close" }) {
			String out = run(leave, "click 1");
			assertTrue(out.contains("Could not save Parkour!") && out.endsWith("[open] Setup: Alpha\n"), leave + ": " + out);
		}
	}

	@Test
	void aTakenNameReplacesNoCourse() {
		create("Alpha");
		create("Beta");
		open("Alpha");
		// Leave Item disabled and kept, not saved
		run("click 1", "click 1", "click 12", "click 1");
		// Renaming onto an existing course is refused, and both files stay.
		String out = run("click 16", "chat Beta");
		assertTrue(out.contains("already exists") && course("Alpha").isFile() && course("Beta").isFile(), out);
		// After a rename to a free name, the unsaved Leave Item edit is still shown.
		out = run("click 16", "chat Gamma", "click 1", "inv");
		assertTrue(out.contains("\"Leave Item : Disabled\""), out);
		run("click 12", "click 6", "close");
		create("Gamma");
		open("Gamma");
		assertTrue(run("click 1", "inv").contains("\"Leave Item : Disabled\""));
	}
}
