/*
 * Checks the first steps a player meets: the course list from /parkour, creating a course by chat,
 * the setup and block screens, the texts of the settings screen, and the refusals without
 * permissions or from the console.
 */
package org.BrateDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The start: /parkour, creating a course, and the texts the setup screens read. */
class StartTest extends ServerHarness {

	@Test
	void createCourseAndOpenItsScreens() {
		String out = run("/parkour", "inv");
		assertTrue(out.contains("[open] Choose Course") && out.contains("13: EYE_OF_ENDER:0 x1 \"Create new Parkour\""), out);
		out = run("click 13", "chat Alpha", "inv");
		assertTrue(course("Alpha").isFile());
		// The new course shows in the list in slot 0, as a beacon under its name.
		assertTrue(out.contains("0: BEACON:0 x1 \"Alpha\""), out);
		out = run("click 0", "inv");
		assertTrue(out.contains("Setup: Alpha (27 slots)"), out);
		assertTrue(out.contains("\"BlockActions\" [Blocks that act") && out.contains("\"Settings\" [Spawn, finish"), out);
		out = run("click 0", "inv");
		assertTrue(out.contains("WOOL:14 x1  [Counts as a failed try]"), out);
		assertTrue(out.contains("SLIME_BLOCK:0 x8  [Launches the player upwards]"), out);
		out = run("click 21", "click 1", "inv");
		// Matches settings in slots 0 to 8 shown as "Name : value" with a bracketed description,
		// capturing both.
		Matcher m = Pattern.compile("\n  [0-8]: \\S+ x1 \"([^\"]+) : [^\"]+\" \\[([^\\]]+)\\]").matcher(out);
		Set<String> names = new HashSet<>(), descs = new HashSet<>();
		while (m.find()) {
			names.add(m.group(1));
			descs.add(m.group(2));
		}
		// Nine distinct names and nine distinct descriptions mean no two of those slots share a
		// label.
		assertEquals(9, names.size(), out);
		assertEquals(9, descs.size(), out);
		assertTrue(out.contains("\"Spawn : None\"") && out.contains("\"Y-Limit : Disabled\""), out);
	}

	@Test
	void withoutPermissionsTheListHasNoCreateButton() {
		String out = run("perms off", "/parkour", "inv");
		assertTrue(out.contains("[open] Choose Course"), out);
		assertFalse(out.contains("Create new Parkour"), out);
	}

	@Test
	void theCommandIsForPlayers() {
		// A console sender, without a slash, so the plug-in must refuse it and open no screen.
		String out = run("console parkour");
		assertTrue(out.contains("[console] [Parkour] This command is for players only."), out);
		assertFalse(out.contains("[open]"), out);
	}
}
