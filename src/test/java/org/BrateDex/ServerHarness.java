package org.BrateDex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server with target/Parkour.jar in its plugins folder; a test types Steve's
 * actions and reads what reached him.
 */
public abstract class ServerHarness {
	/**
	 * A fresh folder per test, so no courses carry over from one test to the next.
	 */
	@TempDir
	File dir;
	Console console;
	private final StringBuilder all = new StringBuilder();

	@BeforeEach
	void start() throws IOException {
		Files.createDirectories(dir.toPath().resolve("plugins"));
		// Fails with NoSuchFileException unless target/Parkour.jar was built first.
		Files.copy(Paths.get("target", "Parkour.jar"), dir.toPath().resolve("plugins/Parkour.jar"));
		restart();
	}

	/** A new server on the same folder, as after a restart. */
	void restart() {
		console = new Console(dir);
		// Startup output is kept too, so a plug-in that fails to load also fails noErrors.
		all.append(console.output());
	}

	/** No handler or task threw during the test. */
	@AfterEach
	void noErrors() {
		assertFalse(all.toString().contains("[server] Could not") || all.toString().contains("[server] Task") || all.toString().contains("[error]"), all.toString());
	}

	String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(console.exec(line));
		all.append(out);
		return out.toString();
	}

	File course(String name) {
		return new File(dir, "plugins/Parkour/Courses/" + name + ".course");
	}

	/** Creates a course and opens its setup menu; the list shows courses in file order. */
	void create(String name) {
		run("/parkour", "click 13", "chat " + name, "close");
	}

	String open(String name) {
		String list = run("/parkour", "inv");
		int at = list.indexOf("\"" + name + "\"");
		// The slot is the text before the colon on the line with the quoted name, e.g. 0 from '
		// 0: BEACON:0 x1 "Alpha"'; a name not listed throws StringIndexOutOfBoundsException.
		String slot = list.substring(list.lastIndexOf("\n", at) + 1, at).trim().split(":")[0];
		return run("click " + slot);
	}

	/**
	 * From the setup menu: spawn at 10 1 10, finish at 30 1 10, both applied, then back in the
	 * setup menu.
	 */
	void spawnAndFinish() {
		run("click 1", "click 4", "hold 0", "move 10 1 10", "use", "click 7", "move 30 1 10", "use", "click 12", "click 1");
	}
}
