/*
 * Holds one course in memory and converts it to and from a JSON file named after the course. save
 * turns locations into six-element arrays [world, x, y, z, yaw, pitch] and rewards into {type,
 * settings} objects, and load reverses this. load builds one PLocation object per checkpoint, and
 * that object is the key of the reward, trigger and fallback maps. PLocation has no equals of its
 * own, so those maps only work with the very objects held in cps. Setting deleted makes the next
 * save remove the file instead of writing it.
 */
package org.BrateDex.Core.Resource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.BrateDex.Core.Core;
import org.BrateDex.Handlers.RunEvent;
import org.Pelbezo.Maps.CourseSelect;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * A course: its settings, block actions, checkpoints, rewards and leaderstats, kept in
 * Courses/&lt;name&gt;.course as JSON.
 */
public class Parkour {
	private String name;
	private HashMap<String, Object> settings = new HashMap<>();
	private HashMap<String, HashMap<String, Object>> blocks = new HashMap<>();
	private List<PLocation> cps = new ArrayList<>();
	/**
	 * Rewards kept per checkpoint until the finish; cpSafe holds those given at once on reaching
	 * it, and cpFbs whether it becomes the respawn point.
	 */
	private HashMap<PLocation, List<Reward>> cpRew = new HashMap<>();
	private HashMap<PLocation, List<Reward>> cpSafe = new HashMap<>();
	private HashMap<PLocation, Boolean> cpFbs = new HashMap<>();
	private List<Reward> rew = new ArrayList<>();
	/** Each player's best time in milliseconds, by name. */
	public HashMap<String, Long> Holders = new HashMap<>();
	/** Every finish time in milliseconds. */
	public ArrayList<Long> timeList = new ArrayList<>();
	/**
	 * When true, save deletes the file and writes nothing.
	 */
	public boolean deleted;

	/**
	 * A new course starts from the default settings and block actions; the player is not used.
	 */
	public Parkour(String name, Player p) {
		this.name = name;
		settings = Defaults.getDefSettings();
		blocks = Defaults.getDefBlocks();
	}

	private Parkour(String name) {
		this.name = name;
	}

	/**
	 * Reads the file at once, so a missing or unparsable file throws here.
	 */
	public static Parkour getByName(String name) throws Exception {
		Parkour course = new Parkour(name);
		course.load();
		return course;
	}

	/**
	 * The file that holds the course of this name.
	 */
	public static File file(String name) {
		return new File(CourseSelect.coursePath, name + ".course");
	}

	public String getName() {
		return name;
	}

	/**
	 * Moves the course file to the new name.
	 */
	public void rename(String newname) {
		// The old file is taken before name changes, since file(name) afterwards points at the new
		// one.
		File old = file(name);
		name = newname;
		old.renameTo(file(name));
	}

	/**
	 * "OK" when spawn and finish are set, else what is missing.
	 */
	public String isSetup() {
		// Example: SPAWN set and FINISH null gives "No Finish"; both null gives "No Spawn and
		// Finish".
		boolean spawn = settings.get("SPAWN") != null, finish = settings.get("FINISH") != null;
		if (spawn && finish)
			return "OK";
		return spawn ? "No Finish" : finish ? "No Spawn" : "No Spawn and Finish";
	}

	/**
	 * Runs the course as a test; a course that is not set up goes back to the setup menu.
	 */
	public void test(Player p) {
		if (!isSetup().equals("OK")) {
			p.sendMessage(Core.prefix + "Parkour Status: " + isSetup());
			MainMenu.gui(p, this);
			return;
		}
		RunEvent.start(p, this, true);
	}

	@SuppressWarnings("unchecked")
	public void save() throws IOException {
		if (deleted) {
			Files.deleteIfExists(file(name).toPath());
			return;
		}
		JSONObject o = new JSONObject();
		JSONObject set = new JSONObject();
		for (String key : settings.keySet())
			set.put(key, settings.get(key) instanceof PLocation ? toJson((PLocation) settings.get(key)) : settings.get(key));
		o.put("settings", set);
		o.put("blocks", blocks);
		JSONArray checkpoints = new JSONArray();
		for (PLocation cp : cps) {
			JSONObject c = new JSONObject();
			c.put("location", toJson(cp));
			// A checkpoint with no fallback entry is written as false.
			c.put("fallback", Boolean.TRUE.equals(cpFbs.get(cp)));
			// A missing reward or trigger list is written as an empty array.
			c.put("rewards", toJson(cpRew.get(cp)));
			c.put("triggers", toJson(cpSafe.get(cp)));
			checkpoints.add(c);
		}
		o.put("checkpoints", checkpoints);
		o.put("rewards", toJson(rew));
		o.put("holders", Holders);
		o.put("times", timeList);
		Files.write(file(name).toPath(), o.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	public void load() throws Exception {
		// Throws on a missing file or on JSON that does not parse, before any field is replaced.
		JSONObject o = (JSONObject) new JSONParser().parse(new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8));
		settings = new HashMap<>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) o.get("settings")).entrySet())
			settings.put(e.getKey(), e.getValue() instanceof List ? toLoc((List<Object>) e.getValue()) : e.getValue());
		// DAMAGE and HEIGHT come back as the Short and Integer that the BlockActions screen makes
		blocks = new HashMap<>();
		for (Map.Entry<String, Map<String, Object>> e : ((Map<String, Map<String, Object>>) o.get("blocks")).entrySet()) {
			HashMap<String, Object> block = new HashMap<>(e.getValue());
			// json-simple reads whole numbers back as Long, so DAMAGE is parsed to Short and
			// HEIGHT to Integer, the types the screens store. Every block action must have a
			// DAMAGE.
			block.put("DAMAGE", Short.parseShort(block.get("DAMAGE").toString()));
			if (block.containsKey("HEIGHT"))
				block.put("HEIGHT", Integer.parseInt(block.get("HEIGHT").toString()));
			blocks.put(e.getKey(), block);
		}
		// one PLocation object per checkpoint, the key in every checkpoint map
		cps = new ArrayList<>();
		cpRew = new HashMap<>();
		cpSafe = new HashMap<>();
		cpFbs = new HashMap<>();
		for (Object c : (List<Object>) o.get("checkpoints")) {
			Map<String, Object> cp = (Map<String, Object>) c;
			PLocation loc = toLoc((List<Object>) cp.get("location"));
			cps.add(loc);
			// Fallback, rewards and triggers all key on this same loc object, the one just added
			// to cps.
			cpFbs.put(loc, (Boolean) cp.get("fallback"));
			cpRew.put(loc, toRewards((List<Object>) cp.get("rewards")));
			cpSafe.put(loc, toRewards((List<Object>) cp.get("triggers")));
		}
		rew = toRewards((List<Object>) o.get("rewards"));
		// Copied into mutable collections; best times and finish times come back as Long.
		Holders = new HashMap<>((Map<String, Long>) o.get("holders"));
		timeList = new ArrayList<>((List<Long>) o.get("times"));
	}

	private static List<Object> toJson(PLocation loc) {
		// A null location stays null.
		return loc == null ? null : Arrays.asList((Object) loc.world, loc.x, loc.y, loc.z, loc.yaw, loc.pitch);
	}

	private static PLocation toLoc(List<Object> a) {
		// Read through Number because the parser gives Double for written decimals and Long for
		// whole numbers; example ["world", 10.0, 1.0, 10.0, 0.0, 0.0].
		return new PLocation(a.get(0).toString(), ((Number) a.get(1)).doubleValue(), ((Number) a.get(2)).doubleValue(),
				((Number) a.get(3)).doubleValue(), ((Number) a.get(4)).floatValue(), ((Number) a.get(5)).floatValue());
	}

	/**
	 * Rewards as {"type", "settings"}; enchantments are kept by name as {name, level, flag}.
	 */
	@SuppressWarnings("unchecked")
	private static JSONArray toJson(List<Reward> rewards) {
		JSONArray a = new JSONArray();
		for (Reward r : rewards == null ? new ArrayList<Reward>() : rewards) {
			JSONObject set = new JSONObject();
			set.putAll(r.getSetting());
			if (set.get("ENCHANTS") != null) {
				JSONArray enchs = new JSONArray();
				for (Object[] e : (Object[][]) set.get("ENCHANTS"))
					enchs.add(Arrays.asList(((Enchantment) e[0]).getName(), e[1], e[2]));
				set.put("ENCHANTS", enchs);
			}
			JSONObject rj = new JSONObject();
			rj.put("type", r.getType().toString());
			rj.put("settings", set);
			a.add(rj);
		}
		return a;
	}

	@SuppressWarnings("unchecked")
	private static List<Reward> toRewards(List<Object> a) {
		List<Reward> rewards = new ArrayList<>();
		// An unknown type name makes valueOf throw. Numbers in the settings come back as Long, not
		// the Integer or Short the Reward constructor puts.
		for (Object o : a) {
			Map<String, Object> rj = (Map<String, Object>) o;
			Reward r = new Reward(Reward.RewardType.valueOf(rj.get("type").toString()));
			HashMap<String, Object> set = new HashMap<>((Map<String, Object>) rj.get("settings"));
			if (set.get("ENCHANTS") != null) {
				List<List<Object>> enchs = (List<List<Object>>) set.get("ENCHANTS");
				Object[][] enchset = new Object[enchs.size()][];
				for (int i = 0; i < enchset.length; i++)
					enchset[i] = new Object[] { Enchantment.getByName(enchs.get(i).get(0).toString()),
							((Number) enchs.get(i).get(1)).intValue(), enchs.get(i).get(2) };
				set.put("ENCHANTS", enchset);
			}
			r.setSettings(set);
			rewards.add(r);
		}
		return rewards;
	}

	/**
	 * The getters hand out the live collections, so a caller's edits change this course and reach
	 * the next save.
	 */
	public HashMap<String, Object> getSettings() {
		return settings;
	}

	public void setSettings(HashMap<String, Object> settings) {
		this.settings = settings;
	}

	public HashMap<String, HashMap<String, Object>> getBAs() {
		return blocks;
	}

	public void setBAs(HashMap<String, HashMap<String, Object>> blocks) {
		this.blocks = blocks;
	}

	public List<PLocation> getCPs() {
		return cps;
	}

	public void setCPs(List<PLocation> cps) {
		this.cps = cps;
	}

	public HashMap<PLocation, List<Reward>> getCPRew() {
		return cpRew;
	}

	public void setCPRew(HashMap<PLocation, List<Reward>> cpRew) {
		this.cpRew = cpRew;
	}

	public HashMap<PLocation, List<Reward>> getCPSafe() {
		return cpSafe;
	}

	public void setCPSafe(HashMap<PLocation, List<Reward>> cpSafe) {
		this.cpSafe = cpSafe;
	}

	public HashMap<PLocation, Boolean> getCPFbs() {
		return cpFbs;
	}

	public void setCPFbs(HashMap<PLocation, Boolean> cpFbs) {
		this.cpFbs = cpFbs;
	}

	public List<Reward> getRew() {
		return rew;
	}

	public void setRew(List<Reward> rew) {
		this.rew = rew;
	}
}
