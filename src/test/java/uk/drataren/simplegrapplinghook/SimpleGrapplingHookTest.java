/*
 * Runs the plugin end to end on the stub Server and checks the text it prints. Lines starting with
 * "config " are not sent to the server; they edit the saved config.yml at that point, so a later
 * "hook reload" makes the plugin read it again. Two tests first load the Towny stub with some
 * claimed blocks.
 */
package uk.drataren.simplegrapplinghook;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.palmergames.bukkit.towny.Towny;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server with the plugin in a fresh folder and types console lines.
 */
class SimpleGrapplingHookTest {

    /**
     * JUnit gives each test a new empty folder, so the plugin starts from its bundled config and
     * no edit carries over to another test.
     */
    @TempDir
    Path dir;

    /**
     * The line stream is lazy, so a config edit happens only when the server reaches that line,
     * after the lines before it have run. The output is read only after run returns.
     */
    private String run(String[] plugins, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Server(dir.toFile(), new PrintStream(out, true, UTF_8)).run(Stream.of(lines).filter(this::isConsoleLine), plugins);
        return out.toString(UTF_8);
    }

    private String run(String... lines) throws Exception {
        return run(new String[0], lines);
    }

    /** A line "config A=>B" is not typed: it replaces A with B in the saved config.yml. */
    private boolean isConsoleLine(String line) {
        if (!line.startsWith("config ")) return true;
        Path config = dir.resolve("plugins/SimpleGrapplingHook/config.yml");
        // The text after "=>" must not be empty, because split drops a trailing empty string and
        // edit[1] would then not exist.
        String[] edit = line.substring(7).split("=>");
        try {
            // String.replace changes every match, so "DURABILITY: 20=>DURABILITY: 1" edits each
            // place with that exact text. A pattern that matches nothing leaves the file unchanged
            // and raises no error.
            Files.writeString(config, Files.readString(config).replace(edit[0], edit[1]));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return false;
    }

    private static void assertHas(String out, String... parts) {
        // Each part is looked for on its own, so the order between parts is not checked; order
        // counts only inside one part that spans several lines.
        for (String part : parts) assertTrue(out.contains(part), "missing <" + part + "> in:\n" + out);
    }

    @Test
    void startWritesDefaultConfigAndRegistersCommandRecipesAndMetrics() throws Exception {
        String out = run("hook", "recipes");
        assertHas(out, "[Towny] Trying to register...", "[Towny] Plugin not found", "1.0.0", "simplegrapplinghook:air_hook");
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8),
                Files.readString(dir.resolve("plugins/SimpleGrapplingHook/config.yml")));
        assertTrue(Files.exists(dir.resolve("plugins/bStats/config.yml")));
    }

    @Test
    void hookShowsVersionToSendersWithoutPermission() throws Exception {
        assertHas(run("join Alex 0 64 0", "as Alex hook"), "[Alex] 1.0.0");
    }

    @Test
    void giveHandsOutTheHookBuiltFromConfig() throws Exception {
        assertHas(run("join Steve 0 64 0", "hook give grappling_hook Steve", "hand Steve"),
                "Steve holds 1 FISHING_ROD name=Grappling Hook lore=[Cast it at the ground to fly there., Uses left: 20]"
                        + " enchants={LURE=1} unbreakable=true flags=[HIDE_ENCHANTS, HIDE_UNBREAKABLE]"
                        + " data={simplegrapplinghook:id=grappling_hook, simplegrapplinghook:uses=20}");
        // The edit deletes every ENCHANTMENTS list whose only entry is LUCK=1 and which comes
        // directly before a SOUND key. Giving out a hook with no enchantments must therefore still
        // work, and it shows enchants={}.
        assertHas(run("join Steve 0 64 0", "config ENCHANTMENTS:\n      - LUCK=1\n    SOUND=>SOUND", "hook reload", "hook give sticky_hook Steve", "hand Steve"),
                "Steve holds 1 FISHING_ROD name=Sticky Hook", "enchants={}");
    }

    @Test
    void giveErrorsShowTheirMessagesAndGiveNothing() throws Exception {
        // Only the first command runs as Alex, who has no op; the rest run as the console. AIR
        // followed by a newline shows that nothing reached Alex's hand.
        String out = run("join Alex 0 64 0", "as Alex hook give grappling_hook Alex", "hook give grappling_hook",
                "hook give nope Alex", "hook give grappling_hook Nobody", "hook nope", "hand Alex");
        assertHas(out, "[Alex] You do not have permission to do that.", "Usage: /hook give <hook> <player>",
                "There is no hook with that name.", "That player is not online.", "Unknown subcommand. Use give or reload.",
                "Alex holds 1 AIR\n");
    }

    @Test
    void reloadRereadsConfigForGiveAndRecipes() throws Exception {
        String out = run("join Steve 0 64 0", "config &6Grappling Hook=>&6Better Hook", "hook reload",
                "hook give grappling_hook Steve", "hand Steve", "recipes");
        assertHas(out, "SimpleGrapplingHook config reloaded.", "Steve holds 1 FISHING_ROD name=Better Hook",
                "simplegrapplinghook:grappling_hook [  I| IS|I S] {I=IRON_INGOT, S=STRING} -> Better Hook");
        // The stub's addRecipe keeps an existing key, so the old result would remain unless reload
        // removes the recipes before adding them again.
        assertFalse(out.contains("-> Grappling Hook"), out);
    }

    @Test
    void tabCompletesSubcommandsThenHooksThenPlayers() throws Exception {
        // A trailing space gives an empty last word, as in a half-typed command. The stub lists
        // online players in join order.
        assertHas(run("join Steve 0 64 0", "join Alex 0 64 0", "tab hook ", "tab hook give ", "tab hook give air_hook "),
                "give, reload\ngrappling_hook, sticky_hook, air_hook\nSteve, Alex\n");
    }

    @Test
    void everyHookWithARecipeIsCraftable() throws Exception {
        assertHas(run("recipes"),
                "simplegrapplinghook:grappling_hook [  I| IS|I S] {I=IRON_INGOT, S=STRING} -> Grappling Hook\n"
                        + "simplegrapplinghook:sticky_hook [  B| BS|B S] {B=SLIME_BALL, S=STRING} -> Sticky Hook\n"
                        + "simplegrapplinghook:air_hook [  F| FS|F S] {F=FEATHER, S=STRING} -> Air Hook\n");
    }

    @Test
    void disableRemovesTheRecipes() throws Exception {
        assertHas(run("recipes"), "simplegrapplinghook:grappling_hook");
        // run returns only after every plugin is disabled, and Bukkit still points at that server.
        // Finding nothing to remove therefore shows that disabling took the recipe away.
        assertFalse(Bukkit.removeRecipe(new NamespacedKey(SimpleGrapplingHook.getInstance(), "grappling_hook")));
    }

    @Test
    void groundLaunchPlaysSoundAndUsesTheHook() throws Exception {
        // The hook lands 6 and 8 blocks from Steve on x and z, and the launch keeps that ratio:
        // 1.02 : 1.36 = 6 : 8.
        assertHas(run("join Steve 0 64 0", "hook give grappling_hook Steve", "fish Steve IN_GROUND 6 64 8", "hand Steve"),
                "Steve velocity 0.00 0.30 0.00\nSteve hears ENTITY_FISHING_BOBBER_RETRIEVE\nSteve velocity 1.02 0.40 1.36\n",
                "Uses left: 19]", "simplegrapplinghook:uses=19}");
    }

    @Test
    void lastUseBreaksTheHook() throws Exception {
        assertHas(run("join Steve 0 64 0", "config DURABILITY: 20=>DURABILITY: 1", "hook reload",
                "hook give grappling_hook Steve", "fish Steve IN_GROUND 6 64 8", "hand Steve"),
                "Steve hears ENTITY_ITEM_BREAK", "Steve holds 1 AIR\n");
    }

    @Test
    void reelInLaunchesStickyHookNextToABlockAndAirHookAnywhere() throws Exception {
        // Only block 6 71 8 is stone. Alex's hook at y 70 sits just below it, while Steve's at y
        // 66 has only air around it. Carl's grappling hook does not launch on reel-in.
        String out = run("join Steve 0 64 0", "join Alex 0 64 0", "join Bob 0 64 0", "join Carl 0 64 0",
                "hook give sticky_hook Steve", "hook give sticky_hook Alex", "hook give air_hook Bob", "hook give grappling_hook Carl",
                "block 6 71 8 STONE", "fish Steve REEL_IN 6 66 8", "fish Alex REEL_IN 6 70 8",
                "fish Bob REEL_IN 6 66 8", "fish Carl REEL_IN 6 66 8");
        assertHas(out, "Alex hears ENTITY_SLIME_SQUISH", "Alex velocity", "Bob hears ENTITY_BAT_TAKEOFF", "Bob velocity");
        assertFalse(out.contains("Steve velocity") || out.contains("Carl velocity"), out);
    }

    @Test
    void caughtMobIsPulledAndPlayersOnlyByHooksThatPullPlayers() throws Exception {
        // Each pull points from the caught entity at 3, 4 back to the caster at 0, 0, keeping the
        // 3 : 4 ratio as -0.81 : -1.08. Bob and Dan stand in the same spot, but only Carl's
        // grappling hook pulls its player.
        String out = run("join Steve 0 64 0", "join Alex 0 64 0", "join Carl 0 64 0", "join Bob 3 64 4", "join Dan 3 64 4",
                "spawn Pig 3 64 4", "hook give grappling_hook Steve", "hook give sticky_hook Alex", "hook give grappling_hook Carl",
                "fish Steve CAUGHT_ENTITY 3 64 4 Pig", "fish Alex CAUGHT_ENTITY 3 64 4 Dan", "fish Carl CAUGHT_ENTITY 3 64 4 Bob");
        assertHas(out, "Pig velocity 0.00 0.30 0.00\nSteve hears ENTITY_FISHING_BOBBER_RETRIEVE\nPig velocity -0.81 0.20 -1.08\n",
                "Bob velocity -0.81 0.20 -1.08");
        assertFalse(out.contains("Dan velocity"), out);
    }

    @Test
    void cooldownBlocksTheSameHookUntilItRunsOut() throws Exception {
        // wait 3 sleeps in real time, which is what Cooldown counts. getTimeLeft rounds just under
        // 3 seconds up to 3. The air hook has its own hook ID, so it launches at once despite the
        // grappling hook's cooldown.
        String out = run("join Steve 0 64 0", "config DURABILITY: 20=>DURABILITY: 2", "hook reload", "hook give grappling_hook Steve",
                "fish Steve IN_GROUND 6 64 8", "fish Steve IN_GROUND 6 64 8", "wait 3", "fish Steve IN_GROUND 6 64 8",
                "hook give air_hook Steve", "fish Steve IN_GROUND 6 64 8");
        assertHas(out, "[Steve action bar] You can use this again in 3 seconds.\n", "Steve velocity 1.53 0.60 2.04");
        assertEquals(2, out.split("Steve velocity 1.02 0.40 1.36").length - 1, out);
    }

    @Test
    void noFallDamageCancelsOnlyTheNextFall() throws Exception {
        String out = run("join Steve 0 64 0", "join Bob 0 64 0", "hook give grappling_hook Steve", "hook give air_hook Bob",
                "fish Steve IN_GROUND 6 64 8", "fall Steve", "fall Steve", "fish Bob IN_GROUND 6 64 8", "fall Bob");
        assertHas(out, "Steve falls: damage cancelled\n", "Steve falls: takes damage\n", "Bob falls: takes damage\n");
    }

    @Test
    void plainRodActsAsAHookOnlyWhenModified() throws Exception {
        // After the reload, Steve's ground launch starts the plain-rod cooldown, so his cast at
        // the pig is refused and only Alex pulls it. The PULL-PLAYERS edit begins with a newline
        // and two spaces, so it matches only a key indented exactly two spaces.
        String out = run("join Steve 0 64 0", "join Alex 0 64 0", "join Bob 0 64 0", "join Carl 0 64 0", "join Dan 3 64 4",
                "spawn Pig 3 64 4", "give Steve FISHING_ROD", "give Alex FISHING_ROD", "give Bob FISHING_ROD", "give Carl FISHING_ROD",
                "fish Steve IN_GROUND 6 64 8", "config MODIFIED: false=>MODIFIED: true", "hook reload",
                "fish Steve IN_GROUND 6 64 8", "fish Steve CAUGHT_ENTITY 3 64 4 Pig",
                "fish Alex CAUGHT_ENTITY 3 64 4 Pig", "fish Bob CAUGHT_ENTITY 3 64 4 Dan",
                "config \n  PULL-PLAYERS: false=>\n  PULL-PLAYERS: true", "hook reload", "fish Carl CAUGHT_ENTITY 3 64 4 Dan");
        assertEquals(1, out.split("Steve velocity 1.02 0.40 1.36").length - 1, out);
        assertHas(out, "[Steve action bar] You can use this again in 3 seconds.", "Pig velocity -0.81 0.20 -1.08",
                "Dan velocity 0.00 0.30 0.00\nDan velocity -0.81 0.20 -1.08");
        assertEquals(1, out.split("Pig velocity -0.81").length - 1, out);
        assertEquals(1, out.split("Dan velocity -0.81").length - 1, out);
    }

    /**
     * The Towny stub loads before the plugin and claims cell world,0,0, which is blocks 0 to 15 on
     * x and z.
     */
    private String runWithTowny(String... lines) throws Exception {
        Files.createDirectories(dir.resolve("plugins/Towny"));
        Files.writeString(dir.resolve("plugins/Towny/config.yml"), "townblocks:\n- world,0,0\n");
        return run(new String[] {Towny.class.getName()}, lines);
    }

    @Test
    void townyKeepsPlayersInTownsFromBeingPulledUnlessAllowed() throws Exception {
        // Alex at 5, 5 is in the claimed cell and Bob at 40, 40 is not. Frank's one pull prints
        // two Alex velocity lines, lift then pull, so a count of two means Steve moved Alex not at
        // all.
        String out = runWithTowny("join Steve 20 64 20", "join Carl 20 64 20", "join Frank 20 64 20",
                "join Alex 5 64 5", "join Bob 40 64 40", "hook give grappling_hook Steve", "hook give grappling_hook Carl",
                "hook give grappling_hook Frank", "fish Steve CAUGHT_ENTITY 5 64 5 Alex", "fish Carl CAUGHT_ENTITY 40 64 40 Bob",
                "config allow-pulling-players-in-towns: false=>allow-pulling-players-in-towns: true", "hook reload",
                "fish Frank CAUGHT_ENTITY 5 64 5 Alex");
        assertHas(out, "[Towny] Successfully!", "Bob velocity", "Frank hears");
        assertFalse(out.contains("Steve hears"), out);
        assertEquals(2, out.split("Alex velocity").length - 1, out);
    }

    @Test
    void townyChecksTheTargetOfAPlainRod() throws Exception {
        // Dan stands in the claimed cell yet pulls Eve, who is outside it, while Eve cannot pull
        // Alex inside it: the caster's own cell does not count.
        String out = runWithTowny("join Dan 5 64 5", "join Eve 20 64 20", "join Alex 6 64 6", "give Dan FISHING_ROD", "give Eve FISHING_ROD",
                "config MODIFIED: false=>MODIFIED: true", "config \n  PULL-PLAYERS: false=>\n  PULL-PLAYERS: true", "hook reload",
                "fish Dan CAUGHT_ENTITY 40 64 40 Eve", "fish Eve CAUGHT_ENTITY 6 64 6 Alex");
        assertFalse(out.contains("Alex velocity"), out);
        assertHas(out, "Eve velocity");
    }
}
