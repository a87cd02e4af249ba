/*
 * Runs a per-player chest menu for editing a course's settings, working on a copy kept in values
 * until the player saves or discards it. gui copies the course settings on first open and draws
 * each entry as an item whose lore is its description. onInvClick maps a clicked item's lore back
 * to its key through revd and then edits the copy, either directly, through an Input prompt, or by
 * handing out a compass or barrier. onItemInteract and onItemDrop finish the item-based flows and
 * reopen the menu. MainMenu.redirect marks closes the code causes itself, so onInventoryClose asks
 * "Save?" only when the player closes the menu.
 */
package org.Pelbezo.Maps.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.ConfigLoader;
import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONObject;

public class Settings implements Listener 
{

	/**
	 * Maps each setting key to the description shown as the item's lore; revd holds the reverse,
	 * so two keys with the same description share one revd entry and the key read later wins.
	 */
	private static HashMap<String,String> descs=new HashMap<String,String>();
	private static HashMap<String,String> revd=new HashMap<String,String>();
	/**
	 * Maps each setting key to the label shown in the item's display name.
	 */
	private static HashMap<String,String> locals=new HashMap<String,String>();
	/**
	 * A player's presence here lets onItemInteract react to the spawn or finish compass.
	 */
	private static HashMap<Player,Boolean> setsspw=new HashMap<Player,Boolean>();
	/**
	 * Holds the location a player stood at before a preview teleport, restored when the barrier is
	 * dropped.
	 */
	private static HashMap<Player,PLocation> backs=new HashMap<Player,PLocation>();
	/**
	 * Per-player working copy of the settings, created by gui and removed once the player saves or
	 * discards.
	 */
	private static HashMap<Player,HashMap<String,Object>> values=new HashMap<Player,HashMap<String,Object>>();

	/**
	 * Both maps are filled from each JSON entry through toString, so a null JSON value throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	public static void setDesc(JSONObject o)
	{
		for(Object os: o.keySet())
		{
			descs.put(os.toString(),o.get(os).toString());
			revd.put(o.get(os).toString(),os.toString());
		}
	}
	
	public static void setLocals(JSONObject o)
	{
		for(Object key : o.keySet())
			locals.put(key.toString(),o.get(key).toString());
	}
	
	
	/**
	 * Returns true when every key of the course's settings has an equal value in the copy, where
	 * null matches only null; for example course Y-LIMIT 10 against copy 12 gives false, and the
	 * loop stops at the first mismatch.
	 */
	private static boolean compare(Player p)
	{
		boolean r=true;
		HashMap<String,Object> set=values.get(p);

		for(String key : MainMenu.editing.get(p).getSettings().keySet())
		{
			if(MainMenu.editing.get(p).getSettings().get(key) == null && set.get(key) != null) r=false;
			else if(MainMenu.editing.get(p).getSettings().get(key) != null && !MainMenu.editing.get(p).getSettings().get(key).equals(set.get(key))) r=false;
			
			if(r==false) break;
		}
		
		return r;
	}
	
	public static void gui(final Player p,Parkour course)
	{
		ItemMeta meta;
		
		// The title starts with "Settings", the substring the listeners use to recognise this
		// menu; 18 slots make two rows.
		Inventory inv = Bukkit.createInventory(null, 18, "Settings: " + course.getName());
		
		ItemStack back= new ItemStack(Material.BARRIER);
		meta=back.getItemMeta();
		meta.setDisplayName("Go to MainMenu");
		back.setItemMeta(meta);
		
		// HashMap.clone is shallow, so the map can be edited without touching the course, while
		// the value objects themselves stay shared.
		HashMap<String,Object> set=(HashMap<String, Object>) course.getSettings().clone();
		// Reusing an existing copy keeps pending edits when the menu is reopened after each
		// prompt.
		if(values.get(p)!=null) set=values.get(p);
		else{
			values.put(p,set);
		}
		
		// i is the slot index and grows for every key, even when no item is drawn, so slots follow
		// the map's iteration order.
		int i=0;
		for(String key : set.keySet())
		{
			try{
				Object val=set.get(key);
				if(val instanceof Boolean)
				{
				Boolean v=(Boolean)val;
				// A slime ball shows enabled; an ink sack with durability 1, its dyed variant,
				// shows disabled.
				ItemStack item=new ItemStack(v ? Material.SLIME_BALL : Material.INK_SACK);
				if(!v) item.setDurability((short)1);
				meta=item.getItemMeta();
				meta.setDisplayName(v ? "\u00a7f" + locals.get(key) +" : \u00a7aEnabled" : "\u00a7f" + locals.get(key) +" : \u00a7cDisabled");
				List<String> lore= new ArrayList<String>();
				lore.add(descs.get(key));
				meta.setLore(lore);
				item.setItemMeta(meta);
				inv.setItem(i,item);
				}
				else if(val instanceof Number)
				{
					Number v=(Number)val;
					// Icon and label use different bounds: 5 gives a slime ball and "5", 0 gives
					// an ink sack yet the label "0", and -1 gives "Disabled".
					ItemStack item=new ItemStack(v.intValue() > 0 ? Material.SLIME_BALL : Material.INK_SACK);
					if(v.intValue() <= 0) item.setDurability((short)1);
					meta=item.getItemMeta();
					meta.setDisplayName("\u00a7f" + locals.get(key) +" : " + (v.intValue() >= 0 ? "\u00a7a" + v.intValue() : "\u00a7cDisabled") );
					List<String> lore= new ArrayList<String>();
					lore.add(descs.get(key));
					meta.setLore(lore);
					item.setItemMeta(meta);
					inv.setItem(i,item);
				}
				else if(val instanceof String)
				{
					String v=(String)val;
					// A string starting with "O" under a key containing REWARD names a reward
					// option; the text after the prefix is looked up in rewardOpts, and the item
					// is cloned so relabelling it leaves the shared one unchanged.
					if(v.startsWith("O"))
						if(key.contains("REWARD"))
					{
						ItemStack item=ConfigLoader.rewardOpts.get(v.substring(1)).clone();
						meta=item.getItemMeta();
						meta.setDisplayName("\u00a7f" + locals.get(key) +" : " + meta.getDisplayName());
						List<String> lore= new ArrayList<String>();
						lore.add(descs.get(key));
						meta.setLore(lore);
						item.setItemMeta(meta);
						inv.setItem(i,item);
					}
				}
				else if(key.equalsIgnoreCase("SPAWN") || key.equalsIgnoreCase("FINISH"))
				{
					if(val != null){
						PLocation loc=(PLocation) val;
						ItemStack item=new ItemStack(Material.EYE_OF_ENDER);
						meta=item.getItemMeta();
						meta.setDisplayName(locals.get(key) + " : \u00a7a" + loc.getLocString() );
						List<String> lore= new ArrayList<String>();
						lore.add(descs.get(key));
						meta.setLore(lore);
						item.setItemMeta(meta);
						inv.setItem(i,item);
					}else{
						ItemStack item=new ItemStack(Material.EYE_OF_ENDER);
						meta=item.getItemMeta();
						meta.setDisplayName(locals.get(key) + " : \u00a7cNone" );
						List<String> lore= new ArrayList<String>();
						lore.add(descs.get(key));
						meta.setLore(lore);
						item.setItemMeta(meta);
						inv.setItem(i,item);
					}
				}
			}
			catch(Exception ex)
			{
				// A failing entry leaves its slot empty and the loop goes on with the next key.
				ex.printStackTrace();
			}
			i++;
		}
		ItemStack reward=new ItemStack(Material.EXP_BOTTLE);
	
		meta=reward.getItemMeta();
		meta.setDisplayName("Rewards");
		reward.setItemMeta(meta);
		
		inv.setItem(12,back);
		inv.setItem(14,reward);
		
		p.openInventory(inv);
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e)
	{
		final Player p=(Player)e.getWhoClicked();
		
		if(e.getInventory().getName().contains("Settings")){
		// Cancelling keeps every item from being taken out of or moved within the menu.
		e.setCancelled(true);
		// a click in the player's own inventory changes no setting
		if(e.getClickedInventory() != e.getInventory()) return;
		
		if(e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta())
			{
			ItemStack item=e.getCurrentItem();
			final String name=item.getItemMeta().getDisplayName();
			
			if(name.contains("MainMenu")){
				// With no changes the menu is left straight away and the working copy is dropped.
				if(compare(p))
				{
					values.remove(p);
					MainMenu.redirect.put(p,true);
					MainMenu.gui(p,MainMenu.editing.get(p));
					MainMenu.skipping.remove(p);
					return;
				}
				MainMenu.redirect.put(p,true);
				// Otherwise the confirmation opens 2 ticks later, and redirect is set first so
				// that closing this menu does not also start onInventoryClose's "Save?" prompt.
				Bukkit.getScheduler().scheduleSyncDelayedTask(Core.core, new Runnable()
				{
					@Override
					public void run()
					{
						MainMenu.skipping.remove(p);
						Input.choice(p,"\u00c4dnerung \u00fcbernehmen?",new Callable<Void>() {

							@Override
							public Void call() throws Exception
							{
								// Decision 3 reopens the menu and keeps the copy; 1 writes the
								// copy to the course and marks the course unsaved; any other
								// choice drops the copy.
								if(Input.decision.get(p)==3) Settings.gui(p,MainMenu.editing.get(p));
								else {if(Input.decision.get(p)==1) {MainMenu.editing.get(p).setSettings(values.get(p));MainMenu.saved.put(p,false);}
								
									values.remove(p);
									MainMenu.redirect.put(p,true);
									MainMenu.gui(p,MainMenu.editing.get(p));
								}
								return null;
							}
						 },true);
					}
				},2);
								
				
			}
			else if(name.equalsIgnoreCase("Rewards")){
				MainMenu.redirect.put(p,true);
				RewardSetup.gui(p,MainMenu.editing.get(p));
			}
			else{
			// No copy means this player's menu was not built through gui, so there is nothing to
			// edit.
			if(!values.containsKey(p)) return;
			
			final HashMap<String,Object> set=values.get(p);
			
			// The lore holds the setting's description, which maps back to its key
			final String lore=item.getItemMeta().getLore().get(0);
			
			// A switch on a null String throws NullPointerException, so each clickable setting
			// item needs a description registered through setDesc.
			switch(revd.get(lore)){
			case "Y-LIMIT":
				MainMenu.redirect.put(p,true);
				// The range starts at -1 because gui renders a negative value as Disabled.
				Input.spinner(p, "Y-Limit -1:Disable",new Callable<Void>() {

					@Override
					public Void call()
					{
						int y=Input.numericin.get(p);
						set.put("Y-LIMIT",y);
						Settings.gui(p,MainMenu.editing.get(p));
						return null;
					}
				 }, -1,Integer.MAX_VALUE);
				break;
			case "RESPAWN_ITEM":
				// Each boolean toggle flips the value in the copy and redraws; the cast needs the
				// entry to be a non-null Boolean.
				set.put("RESPAWN_ITEM",!(boolean)set.get("RESPAWN_ITEM"));
				MainMenu.redirect.put(p,true);
				gui(p,MainMenu.editing.get(p));
				break;
			case "LEAVE_ITEM":
				set.put("LEAVE_ITEM",!(boolean)set.get("LEAVE_ITEM"));
				MainMenu.redirect.put(p,true);
				gui(p,MainMenu.editing.get(p));
				break;
			case "TPBACKONFINISH":
				set.put("TPBACKONFINISH",!(boolean)set.get("TPBACKONFINISH"));
				MainMenu.redirect.put(p,true);
				gui(p,MainMenu.editing.get(p));
				break;
			case "SPAWN":
				MainMenu.redirect.put(p,true);
				p.closeInventory();
				// A right click (PICKUP_HALF) previews: it stores the current location in backs,
				// gives a barrier and teleports to the saved spawn; with no spawn, only the menu
				// closes. Any other click hands out the "Set Spawnpoint" compass and flags
				// setsspw.
				if(e.getAction()==InventoryAction.PICKUP_HALF)
				{
						if(set.get("SPAWN") != null)
						{
							ItemStack re= new ItemStack(Material.BARRIER);
							ItemMeta meta=re.getItemMeta();
							meta.setDisplayName("Go back (Drop me)");
							re.setItemMeta(meta);
							p.sendMessage(Core.prefix+"Drop Barrier to go back.");
							p.getInventory().addItem(re);
							backs.put(p,new PLocation(p.getLocation()));
							p.teleport(((PLocation)set.get("SPAWN")).getLocation());
						}else{
							return;
						}
				}
				else
				{
				ItemStack spw= new ItemStack(Material.COMPASS);
				ItemMeta m=spw.getItemMeta();
				m.setDisplayName("Set Spawnpoint");
				spw.setItemMeta(m);
				setsspw.put(p, true);
				p.sendMessage(Core.prefix+"Right click to set Spawnpoint.");
				p.getInventory().addItem(spw);
				break;
				}
				break;
				
			case "FINISH":
				MainMenu.redirect.put(p,true);
				p.closeInventory();
				// Same preview-or-compass flow as SPAWN, for the finish point.
				if(e.getAction()==InventoryAction.PICKUP_HALF)
				{
						if(set.get("FINISH") != null)
						{
							ItemStack re= new ItemStack(Material.BARRIER);
							ItemMeta meta=re.getItemMeta();
							meta.setDisplayName("Go back (Drop me)");
							re.setItemMeta(meta);
							p.sendMessage(Core.prefix+"Drop Barrier to go back.");
							p.getInventory().addItem(re);
							backs.put(p,new PLocation(p.getLocation()));
							p.teleport(((PLocation)set.get("FINISH")).getLocation());
						}else{
							return;
						}
				}
				else
				{
				ItemStack fin= new ItemStack(Material.COMPASS);
				ItemMeta m=fin.getItemMeta();
				m.setDisplayName("Set Endpoint");
				fin.setItemMeta(m);
				setsspw.put(p, true);
				p.sendMessage(Core.prefix+"Right click to set Endpoint.");
				p.getInventory().addItem(fin);
				break;
				}
				break;
				
			case "WITHDRAWAL":
					MainMenu.redirect.put(p,true);
					Input.spinner(p, "Chooose costs",new Callable<Void>() {
	
						@Override
						public Void call()
						{
							set.put("WITHDRAWAL",Input.numericin.get(p));
							Settings.gui(p,MainMenu.editing.get(p));
							return null;
						}
					 }, 0,Integer.MAX_VALUE);
					break;
			
			case "REWARD_SELECTION":
				MainMenu.redirect.put(p,true);
				// The option menu opens 2 ticks later, after the current click has been handled.
				Bukkit.getScheduler().scheduleSyncDelayedTask(Core.core,new Runnable() {
					public void run()
					{
				Input.option(p,Settings.locals.get("REWARD_SELECTION"),new Callable<Void>()
				{
					public Void call()
					{
						ItemStack select=Input.option.get(p);
						// The "O" prefix is what gui checks before looking the rest up in
						// rewardOpts.
						String val="O";
						val += ConfigLoader.revRewards.get(select);
						set.put("REWARD_SELECTION",val);
						MainMenu.redirect.put(p,true);
						Settings.gui(p,MainMenu.editing.get(p));
						return null;
					}
				} ,ConfigLoader.getOpts());
					}},2);
				break;
			
			case "MAX_TRYS":
				MainMenu.redirect.put(p,true);
				Input.spinner(p,locals.get("MAX_TRYS"),new Callable<Void>() {

						@Override
						public Void call()
						{
							int max_trys=Input.numericin.get(p);
							set.put("MAX_TRYS",max_trys);
							// The map is already the stored copy, so putting it again changes
							// nothing.
							values.put(p, set);
							MainMenu.redirect.put(p,true);
							Settings.gui(p,MainMenu.editing.get(p));
							return null;
						}
					}, 0, -1);
				break;
			default:
				break;
			
			}
			}
			}
		
		}
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e)
	{
		final Player p=e.getPlayer();
		// Drops are only handled while a return point is pending.
		if(backs.containsKey(p))
		{
			// While a return point is pending, only the barrier is removed from the world; other
			// drops stay on the ground.
			if(e.getItemDrop().getItemStack() != null && e.getItemDrop().getItemStack().hasItemMeta())
			{
				// String.valueOf turns a null name into "null", so a nameless item does not throw
				// here.
				if(!String.valueOf(e.getItemDrop().getItemStack().getItemMeta().getDisplayName()).contains("Go back"))return;
				e.getItemDrop().remove();
				// The player goes back to the saved location, the pending point is cleared, and
				// the menu reopens.
				p.teleport(backs.get(p).getLocation());
				backs.remove(p);
				Settings.gui(p,MainMenu.editing.get(p));
			}
		}
	}
	
	/**
	 * MONITOR makes this handler run after the other handlers, yet it still cancels the event.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void onItemInteract(final PlayerInteractEvent e)
	{
		final Player p=e.getPlayer();
		if(!setsspw.containsKey(p)) return;

		if(e.getItem()==null) return;
		if(e.getItem().hasItemMeta())
		{
			if(e.getItem().getItemMeta().getDisplayName()==null)return;
			// The spawn takes the player's exact location, including view direction.
			if(e.getItem().getItemMeta().getDisplayName().contains("Spawnpoint"))
			{
				e.setCancelled(true);
				HashMap<String,Object> set=values.get(p);
				set.put("SPAWN",new PLocation(p.getLocation()));
				values.put(p, set);
				Settings.gui(p,MainMenu.editing.get(p));
				p.getInventory().remove(e.getItem());
			}
			else if(e.getItem().getItemMeta().getDisplayName().contains("Endpoint"))
					{
				e.setCancelled(true);
				HashMap<String,Object> set=values.get(p);
				// The finish is snapped to the location of the block the player stands in, so
				// fractional coordinates are dropped.
				set.put("FINISH",new PLocation(p.getLocation().getBlock().getLocation()));
				values.put(p, set);
				// The menu is reopened before the compass is taken from the inventory.
				Settings.gui(p,MainMenu.editing.get(p));
				p.getInventory().remove(e.getItem());
		}
	}
	}
	
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e)
	{
		final Player p=(Player)e.getPlayer();
		// Only players who are editing a course get a prompt.
		if(MainMenu.editing.get(p)==null) return;
		
		if(!e.getInventory().getName().contains("Settings")) return;
			
		// redirect is true when the code itself closed or replaced the menu; the flag is used once
		// and the prompt skipped.
		if(MainMenu.redirect.get(p))
		{
			MainMenu.redirect.put(p,false);
			return;
		}
		
		// skipping stops a second prompt from being scheduled while one is already pending.
		if(MainMenu.skipping.containsKey(p)) return;
		
		MainMenu.skipping.put(p, true);
		// The 2-tick delay lets the close finish before the prompt opens its own menu.
		Bukkit.getScheduler().scheduleSyncDelayedTask(Core.core, new Runnable()
		{

			@Override
			public void run()
			{
				MainMenu.skipping.remove(p);
				Input.choice(p,"Save?",new Callable<Void>() {

					@Override
					public Void call() throws Exception
					{
						// As on the MainMenu path, values is dropped after saving or discarding.
						if(Input.decision.get(p)==3) Settings.gui(p,MainMenu.editing.get(p));
						else {if(Input.decision.get(p)==1) {MainMenu.editing.get(p).setSettings(values.get(p));MainMenu.saved.put(p,false);}
							values.remove(p);
							MainMenu.redirect.put(p,true);
							MainMenu.gui(p,MainMenu.editing.get(p));
						}
						return null;
					}
				 },true);
			}
		},2);
	}
	
}
