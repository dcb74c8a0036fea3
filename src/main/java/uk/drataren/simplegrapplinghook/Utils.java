/*
 * Static helpers that read hook settings from the plugin config under hooks.<id>.<key>, build hook
 * items and track their charges. A hook item is a fishing rod whose persistent data holds the hook
 * id under the key id and the remaining charges under uses. getHook writes both, getHookID and
 * getDurability read them, and updateDurability decrements uses, rewrites the lore and removes the
 * item on its last charge. Colour codes written with & in the config become section signs before
 * display.
 */
package uk.drataren.simplegrapplinghook;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class Utils {
    /**
     * Names of the players online at call time, as a raw list.
     */
    public static List getNames(){
        List result = new ArrayList();
        for (Player player : Bukkit.getOnlinePlayers())result.add(player.getName());
        return result;
    }

    public static String convert(String string){
        // Turns &-prefixed colour codes into section-sign codes, so "&aHook" becomes "§aHook".
        return string.replace("&", "\u00a7");
    }


    /**
     * Returns the stored id, or null when the rod has no id tag; only an exception, for instance
     * from a null meta, gives the ":regular_fishing_rod:" fallback.
     */
    public static String getHookID(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        try {
            PersistentDataContainer data = meta.getPersistentDataContainer();
            return data.get(new NamespacedKey(SimpleGrapplingHook.getInstance(), "id"), PersistentDataType.STRING);
        } catch (Exception e) {
            return ":regular_fishing_rod:";
        }
    }

    public static String getHookString(String hookName, String value) {
        // All hook getters build the path hooks.<hookName>.<value>; for hook grapple and value
        // SOUND that is hooks.grapple.SOUND, and a null hookName becomes the segment "null".
        return SimpleGrapplingHook.getInstance().getConfig().getString("hooks." + hookName + "." + value);
    }

    public static Boolean getHookBoolean(String hookName, String value) {
        return SimpleGrapplingHook.getInstance().getConfig().getBoolean("hooks." + hookName + "." + value);
    }

    public static Double getHookDouble(String hookName, String value) {
        return SimpleGrapplingHook.getInstance().getConfig().getDouble("hooks." + hookName + "." + value);
    }

    public static Integer getHookInteger(String hookName, String value) {
        return SimpleGrapplingHook.getInstance().getConfig().getInt("hooks." + hookName + "." + value);
    }

    public static Integer getDefaultDurability(String hookName) {
        return SimpleGrapplingHook.getInstance().getConfig().getInt("hooks." + hookName + ".DURABILITY");
    }

    /**
     * Like getHookLore, but fills {durability} with the given count. A missing LORE list makes the
     * loop throw and an empty list is returned; an element that throws ends the list at the lines
     * built so far.
     */
    public static List updatedLore(String hookName, Integer newDurability){
        List res = new ArrayList();
        try {
            List lore = SimpleGrapplingHook.getInstance().getConfig().getList("hooks." + hookName + ".LORE");
            for (Object o : lore) {
                String add = Utils.convert(o.toString());
                res.add(add.replace("{durability}", newDurability.toString()));
            }
            return res;
        } catch (Exception e){
            return res;
        }
    }

    public static List getHookLore(String hookName){
        List res = new ArrayList();
        try {
            List lore = SimpleGrapplingHook.getInstance().getConfig().getList("hooks." + hookName + ".LORE");
            for (Object o : lore){
                String add = Utils.convert(o.toString());
                res.add(add.replace("{durability}",getDefaultDurability(hookName).toString()));
            }
            return res;
        } catch (Exception e){
            return res;
        }
    }

    public static List getHookList(String hookName, String value) {
        return SimpleGrapplingHook.getInstance().getConfig().getList("hooks." + hookName + "." + value);
    }


    public static void giveHook(String hookName, Player player) {
        ItemStack rod = getHook(hookName);
        player.getInventory().addItem(rod);
    }

    /**
     * Returns null when the item has no uses tag, and throws when the item has no meta.
     */
    public static Integer getDurability(ItemStack grapplingHook) {
        ItemMeta meta = grapplingHook.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();
        return data.get(new NamespacedKey(SimpleGrapplingHook.getInstance(), "uses"), PersistentDataType.INTEGER);
    }

    public static void breakHook(Player player){
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 10,1);
    }

    /**
     * The charges left after this use decide the outcome: 3 becomes 2 and the lore is rewritten to
     * show 2, while 1 would become 0, so the item is broken instead. A missing uses tag makes the
     * unboxing throw to the caller, and a failure while writing also breaks the item.
     */
    public static void updateDurability(Player player, ItemStack grapplingHook) {
        ItemMeta meta = grapplingHook.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();
        Integer durability = getDurability(grapplingHook);
        if (durability - 1 != 0) {
            try {
                data.set(new NamespacedKey(SimpleGrapplingHook.getInstance(), "uses"), PersistentDataType.INTEGER, durability - 1);
                List<String> newLore = Utils.updatedLore(getHookID(grapplingHook), durability - 1);
                meta.setLore(newLore);
                // The edited meta reaches the item only through setItemMeta.
                grapplingHook.setItemMeta(meta);
            } catch (Exception e){
                breakHook(player);
            }
        } else {
            breakHook(player);
        }
    }


    /**
     * Builds a new hook rod with full charges. It is unbreakable, so only the uses counter wears
     * it out; the unbreakable line is always hidden, while enchantments are hidden only when
     * hide-enchantments is true.
     */
    public static ItemStack getHook(String hookName){
        ItemStack rod = new ItemStack(Material.FISHING_ROD,1);
        ItemMeta meta = rod.getItemMeta();
        meta.setUnbreakable(true);
        meta.setDisplayName(convert(getHookString(hookName, "NAME")));
        meta.setLore(getHookLore(hookName));
        Integer durability = getDefaultDurability(hookName);
        if (SimpleGrapplingHook.getInstance().getConfig().getBoolean("hide-enchantments")) {
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        // Entries are NAME=level strings such as "LURE=3"; any entry whose parsing or applying
        // throws is skipped, and a missing list adds none.
        for (Object enchantment : Objects.requireNonNullElse(getHookList(hookName, "ENCHANTMENTS"), List.of())) {
            try {
                String[] values = enchantment.toString().split("=");
                meta.addEnchant(Enchantment.getByName(values[0]), Integer.parseInt(values[1]), true);
            } catch (Exception ignored) {}
        }
        PersistentDataContainer data = meta.getPersistentDataContainer();
        // These two tags are what getHookID and getDurability read back.
        data.set(new NamespacedKey(SimpleGrapplingHook.getInstance(), "id"), PersistentDataType.STRING, hookName);
        data.set(new NamespacedKey(SimpleGrapplingHook.getInstance(), "uses"), PersistentDataType.INTEGER, durability);
        rod.setItemMeta(meta);
        return rod;
    }

    public static String getConfigMessage(String path) {
        // Throws NullPointerException when messages.<path> is missing.
        return convert(Objects.requireNonNull(SimpleGrapplingHook.getInstance().getConfig().getString("messages." + path)));
    }

    public static List getHooks() {
        List res = new ArrayList();
        // Only the direct child keys of hooks are taken, so the list holds hook ids; a missing
        // hooks section makes this throw.
        Set<String> section = SimpleGrapplingHook.getInstance().getConfig().getConfigurationSection("hooks").getKeys(false);
        for (Object a : section) {
            res.add(a.toString());
        }
        return res;
    }

}
