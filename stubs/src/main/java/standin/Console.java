// Stand-in for the Minecraft server: its console, one player whose actions are typed a line each. Not part of the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {
	static final String HELP = "actions: /<command> | chat <text> | click|rclick|shift <slot> | own <slot> | close | inv | me | give <material[:damage]> [amount] [ENCH:level..]\n"
			+ "  hold <slot> | drop | drop1 | use | useblock <x y z> | move <x y z> | setblock <x y z> <material[:damage]>\n"
			+ "  sign <x y z> <line1|line2|..> | perms on|off | wait <ticks> | console <command> | quit";
	private final Server server;
	private final Player player;
	private int read;

	/** Starts a server in the folder root, with the plug-ins of root/plugins, and lets Steve join. */
	public Console(File root) {
		server = new Server(root);
		server.loadPlugins();
		player = server.join("Steve");
	}
	public static void main(String[] args) throws IOException {
		Console c = new Console(new File(args.length > 0 ? args[0] : "."));
		System.out.println(c.output() + HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");)
			System.out.print(c.exec(line));
	}
	/** What was printed since the last call. */
	public String output() {
		String all = server.log();
		String out = all.substring(read);
		read = all.length();
		return out;
	}
	/** One action, then a few ticks; returns what it printed. */
	public String exec(String line) {
		try {
			act(line.trim());
		} catch (RuntimeException ex) {
			server.print("[error] " + ex);
		}
		server.tick(3);
		return output();
	}
	private Block block(String[] a) {
		return server.getWorld("world").getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
	}
	private void act(String line) {
		String[] a = line.split(" +");
		String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
		PlayerInventory own = player.getInventory();
		Inventory open = player.getOpenInventory();
		if (line.startsWith("/")) {
			if (!server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player, line)).isCancelled())
				server.dispatchCommand(player, line.substring(1));
			return;
		}
		switch (a[0]) {
		case "chat":
			// This is fired synchronously, in the same call that prints the message, whereas a
			// server usually fires this event off its main thread.
			if (!server.getPluginManager().callEvent(new AsyncPlayerChatEvent(player, rest)).isCancelled())
				server.print("<" + player.getName() + "> " + rest);
			break;
		case "click":
		case "rclick":
		case "shift":
			if (open == null)
				throw new IllegalStateException("no inventory open");
			int slot = Integer.parseInt(a[1]);
			if (slot < 0 || slot >= open.getSize())
				throw new IllegalArgumentException("no slot " + slot + " in " + open.getName());
			InventoryAction action = a[0].equals("click") ? InventoryAction.PICKUP_ALL : a[0].equals("rclick") ? InventoryAction.PICKUP_HALF : InventoryAction.MOVE_TO_OTHER_INVENTORY;
			// Here each of the three actions moves the whole stack into the player's inventory,
			// whereas a server puts the stack from a plain click, or half of it from a right
			// click, on the cursor.
			if (!server.getPluginManager().callEvent(new InventoryClickEvent(player, open, open, slot, action)).isCancelled() && open.getItem(slot) != null) {
				own.addItem(open.getItem(slot));
				open.setItem(slot, null);
			}
			break;
		case "own":
			if (open == null)
				throw new IllegalStateException("no inventory open");
			// Only the event is fired here: unlike a real click, nothing moves in the player's own
			// inventory even when no handler cancels it.
			server.getPluginManager().callEvent(new InventoryClickEvent(player, open, own, Integer.parseInt(a[1]), InventoryAction.PICKUP_ALL));
			break;
		case "close":
			player.closeInventory();
			break;
		case "inv":
			server.print(open == null ? "no inventory open" : open.describe());
			break;
		case "me":
			server.print(own.describe() + "\n  held slot: " + own.getHeldItemSlot() + ", at " + player.getLocation());
			break;
		case "give":
			String[] md = a[1].split(":");
			ItemStack item = new ItemStack(Material.valueOf(md[0].toUpperCase()), a.length > 2 ? Integer.parseInt(a[2]) : 1);
			if (md.length > 1)
				item.setDurability(Short.parseShort(md[1]));
			ItemMeta meta = item.getItemMeta();
			for (int i = 3; i < a.length; i++)
				meta.addEnchant(Enchantment.getByName(a[i].split(":")[0].toUpperCase()), Integer.parseInt(a[i].split(":")[1]), true);
			item.setItemMeta(meta);
			own.addItem(item);
			break;
		case "hold":
			own.setHeldItemSlot(Integer.parseInt(a[1]));
			break;
		case "drop":
		case "drop1":
			drop(own, a[0].equals("drop1"));
			break;
		case "use":
		case "useblock":
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, a[0].equals("use") ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, own.getItemInHand(), a[0].equals("use") ? null : block(a)));
			break;
		case "move":
			Location from = player.getLocation();
			int teleports = player.getTeleports();
			Location to = new Location(from.getWorld(), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), from.getYaw(), from.getPitch());
			boolean cancelled = server.getPluginManager().callEvent(new PlayerMoveEvent(player, from, to)).isCancelled();
			// a handler that teleported the player has the last word
			if (!cancelled && player.getTeleports() == teleports)
				player.setLocation(to);
			server.print("[at] " + player.getLocation());
			break;
		case "setblock":
			String[] bd = a[4].split(":");
			Block b = block(a);
			b.setType(Material.valueOf(bd[0].toUpperCase()));
			b.setData(bd.length > 1 ? Byte.parseByte(bd[1]) : 0);
			break;
		case "sign":
			Block s = block(a);
			s.setType(Material.SIGN_POST);
			Sign sign = (Sign) s.getState();
			String[] lines = line.split(" +", 5).length > 4 ? line.split(" +", 5)[4].split("\\|") : new String[0];
			for (int i = 0; i < lines.length && i < 4; i++)
				sign.setLine(i, lines[i]);
			sign.update();
			break;
		case "perms":
			player.setPermitted(a[1].equals("on"));
			break;
		case "wait":
			server.tick(Integer.parseInt(a[1]));
			break;
		case "console":
			server.dispatchCommand(server.getConsoleSender(), rest);
			break;
		default:
			server.print(HELP);
		}
	}
	/** Drops the held stack, or one of it; a cancelled drop goes back to the slot. */
	private void drop(PlayerInventory own, boolean one) {
		int slot = own.getHeldItemSlot();
		ItemStack held = own.getItemInHand();
		if (held == null)
			throw new IllegalStateException("nothing held");
		ItemStack dropped = held.clone();
		if (one && held.getAmount() > 1) {
			dropped.setAmount(1);
			held.setAmount(held.getAmount() - 1);
		} else
			own.setItem(slot, null);
		Item entity = new Item(dropped);
		if (server.getPluginManager().callEvent(new PlayerDropItemEvent(player, entity)).isCancelled()) {
			if (own.getItem(slot) == null)
				own.setItem(slot, dropped);
			else
				own.getItem(slot).setAmount(own.getItem(slot).getAmount() + dropped.getAmount());
			server.print("[drop] cancelled, back in slot " + slot);
		} else
			server.print("[drop] " + dropped + (entity.isDead() ? " (taken away)" : " (on the ground)"));
	}
}
