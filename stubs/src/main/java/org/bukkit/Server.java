// Stand-in for a Bukkit server: it loads the plugin from plugin.yml, then runs console lines and ticks.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server implements BukkitScheduler {
    private record Task(long due, Runnable run) {}

    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Entity> mobs = new HashMap<>();
    final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private int taskCount;
    final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print(message); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    public Server(File folder, PrintStream out) { this.folder = folder; this.out = out; }

    /** Runs in the current directory with console lines from standard input; the arguments name plugin classes to load first. */
    public static void main(String[] args) throws Exception {
        new Server(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in)).lines(), args);
        System.exit(0); // bStats leaves a thread running
    }

    public void run(Stream<String> lines, String... pluginClasses) throws Exception {
        Bukkit.server = this;
        for (String name : pluginClasses) load(name, new PluginDescriptionFile(Class.forName(name).getSimpleName(), "stand-in", name));
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        load(description.getMain(), description);
        for (Plugin plugin : pluginManager.plugins) ((JavaPlugin) plugin).setEnabled(true);
        lines.takeWhile(line -> !line.equals("stop")).forEach(line -> {
            try {
                command(line);
            } catch (Exception e) {
                print("Error: " + e);
            }
            // Time moves only by these ticks: one after each console line and twenty per waited
            // second. A Bukkit server, by contrast, ticks on its own about twenty times a second
            // whether or not commands arrive.
            runTicks(1);
        });
        for (Plugin plugin : pluginManager.plugins) ((JavaPlugin) plugin).setEnabled(false);
    }

    private void load(String className, PluginDescriptionFile description) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()));
        pluginManager.plugins.add(plugin);
    }

    private void command(String line) throws Exception {
        String[] a = line.split(" ");
        switch (a[0]) {
            // Joining fires no join event here, unlike in Bukkit.
            case "join" -> players.put(a[1], new Player(a[1], at(a, 2), a.length > 5 && a[5].equals("op")));
            case "spawn" -> mobs.put(a[1], new Entity(a[1], at(a, 2)));
            case "block" -> at(a, 1).getBlock().setType(Material.valueOf(a[4]));
            case "give" -> players.get(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2])));
            case "hand" -> print(a[1] + " holds " + players.get(a[1]).getInventory().getItemInMainHand());
            case "fish" -> pluginManager.callEvent(new PlayerFishEvent(players.get(a[1]),
                    a.length < 7 ? null : players.containsKey(a[6]) ? players.get(a[6]) : mobs.get(a[6]),
                    new FishHook(a[1] + "'s hook", at(a, 3)), PlayerFishEvent.State.valueOf(a[2])));
            case "fall" -> {
                EntityDamageEvent event = new EntityDamageEvent(players.get(a[1]), EntityDamageEvent.DamageCause.FALL);
                pluginManager.callEvent(event);
                print(a[1] + (event.isCancelled() ? " falls: damage cancelled" : " falls: takes damage"));
            }
            case "wait" -> {
                Thread.sleep(Long.parseLong(a[1]) * 1000);
                runTicks(Integer.parseInt(a[1]) * 20);
            }
            case "recipes" -> recipes.values().forEach(recipe -> print(recipe.toString()));
            case "as" -> dispatch(players.get(a[1]), line.substring(a[0].length() + a[1].length() + 2));
            case "tab" -> {
                String[] words = line.substring(4).split(" ", -1);
                PluginCommand command = findCommand(words[0]);
                if (command != null) print(String.join(", ", command.tabComplete(console, words[0], Arrays.copyOfRange(words, 1, words.length))));
            }
            default -> dispatch(console, line);
        }
    }

    private Location at(String[] a, int i) {
        return new Location(world, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    private PluginCommand findCommand(String label) {
        for (Plugin plugin : pluginManager.plugins) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(label);
            if (command != null) return command;
        }
        return null;
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = findCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void runTicks(int count) {
        for (int i = 0; i < count; i++) {
            List<Runnable> due = new ArrayList<>();
            synchronized (tasks) {
                tick++;
                tasks.removeIf(task -> task.due() <= tick && due.add(task.run()));
            }
            due.forEach(Runnable::run);
        }
    }

    /**
     * The plugin argument is ignored; Bukkit refuses to schedule tasks for a plugin that is not
     * enabled.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        synchronized (tasks) {
            tasks.add(new Task(tick + delay, task));
            return ++taskCount;
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        scheduleSyncDelayedTask(plugin, task, 0);
        return new BukkitTask() {};
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    /**
     * Section-sign colour codes are stripped together with the character after each, so the output
     * is plain text where a Bukkit console would show colours.
     */
    public void print(String text) { out.println(text.replaceAll("\u00a7.", "")); }
}
