/*
 * Drives the KitFFA plug-in end to end through the stub server. Each test gets a new Server rooted
 * in a JUnit temporary folder and enabled from plugin.yml. It then feeds console lines through
 * Console.type, as the console or a player would type them. Everything the server, players and
 * plug-in print goes into one buffer. The type helper clears that buffer before each batch, so an
 * assertion sees only the output of the lines it just typed. The tests check that text, the
 * written config.yml, the placed blocks, and the Lobby and hasKit maps, which are reached
 * statically through their classes rather than through the main instance.
 */
package me.bradezo.kitffa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.bradezo.playerListener;

import org.bukkit.Console;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in that plugin.yml names in the console server, with typed lines as a server owner and players type them. */
class MainTest {

    /**
     * JUnit gives each test its own empty folder, so every test starts with no plugins directory
     * and no earlier config.yml.
     */
    @TempDir
    File folder;
    /**
     * Receives every line printed by the server, the players and the plug-in, through the
     * autoflushing PrintStream made in start.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;
    private Main main;

    /**
     * Also called a second time inside a test to re-enable on the same folder, which builds a new
     * Server and Main over the config.yml left by the first run. The buffer is not reset here, so
     * the enable log stays in it until type or printed.reset clears it.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        main = (Main) server.enable();
    }

    /** What was printed, without colour codes. */
    private String shown() {
        // Removes each § and the character after it, which is the form ChatColor gives (for
        // example §a), so assertions can match plain text.
        return printed.toString(StandardCharsets.UTF_8).replaceAll("§.", "");
    }

    /**
     * Resets first, then runs the lines in order and returns only what they printed. A line that
     * throws is printed as Error: by Console.type instead of failing the test, so a mistyped line
     * only shows up as a failed contains.
     */
    private String type(String... lines) {
        printed.reset();
        for (String line : lines) {
            Console.type(server, line);
        }
        return shown();
    }

    private Path configFile() {
        return folder.toPath().resolve("plugins/KitFFA/config.yml");
    }

    /**
     * Matches substrings of the raw YAML text, so each entry must equal the dumped form exactly
     * (XCoord: 10.5, YCoord: 70.0); the order of entries is not checked.
     */
    private void assertConfigHolds(String... entries) throws IOException {
        String config = Files.readString(configFile());
        for (String entry : entries) {
            assertTrue(config.contains(entry), entry);
        }
    }

    private void intoFfa(String name) {
        // wait 100 runs 100 scheduler ticks, which is the default TeleportTime of 5 seconds at the
        // 20 ticks a second that the tests bear out, so the player has reached the arena when this
        // returns.
        type("join " + name, name + " /ffa", "wait 100");
    }

    /** Op places the Warrior, Mage and Archer signs at x 1, 2 and 3. */
    private void kitSigns() {
        // Op is made op first because only an op's tag is handled, as signCreationNeedsPermission
        // shows. The text after the coordinates is split on | into the sign's lines.
        type("join Op", "op Op", "Op sign 1 64 1 [FFA]|Warrior", "Op sign 2 64 1 [FFA]|Mage", "Op sign 3 64 1 [FFA]|Archer");
    }

    private Block block(int x) {
        // Reads Op's world, so a line joining Op must have run first; otherwise getPlayer gives
        // null and this throws.
        return server.getPlayer("Op").getWorld().getBlockAt(x, 64, 1);
    }

    private Sign sign(int x) {
        // The cast fails where no sign stands, for example after the block was broken.
        return (Sign) block(x);
    }

    @Test
    void enableWritesDefaultsAndKeepsEditedValues() throws Exception {
        // This log line comes from the enable in start, which nothing has cleared yet.
        assertTrue(shown().contains("[INFO] [KitFFA] Kit FFA Enabled!"));
        assertConfigHolds("Name: '&7[&4ExampleServer&7]'", "Owner: ", "MoneyPerKill: 100", "TeleportTime: 5", "WorldName: world", "XCoord: -100",
                "YCoord: 50", "ZCoord: 100", "Yaw: 100", "Pitch: 100");
        // Changes TeleportTime in the written file and re-enables on the same folder, showing that
        // a value already in the file wins over the default.
        Files.writeString(configFile(), Files.readString(configFile()).replace("TeleportTime: 5", "TeleportTime: 2"));
        start();
        assertTrue(type("join Bob", "Bob /ffa").contains("Please wait 2 Seconds"));
        // 2 seconds are 40 ticks: 39 ticks leave Bob waiting and the 40th sends the welcome.
        assertFalse(type("wait 39").contains("Welcome"));
        assertTrue(type("wait 1").contains("[Bob] Welcome to the Pre-Game Arena!"));
    }

    @Test
    void ffaTakesPlayerToArenaAfterDelay() {
        // Creative mode is set so the arrival can be seen switching it to survival.
        assertTrue(type("join Bob", "Bob gamemode creative", "Bob /ffa").contains("[Bob] Taking you to the Pre-Game Arena. Please wait 5 Seconds"));
        // After 99 ticks Bob is still at the join point 0 64 0. One more tick moves him to the
        // default spawn -100 50 100 facing 100 100.
        assertTrue(type("wait 99", "Bob inv").contains("Bob at 0.0 64.0 0.0 0.0 0.0 in world, CREATIVE"));
        String shown = type("wait 1", "Bob inv");
        assertTrue(shown.contains("[Bob] Welcome to the Pre-Game Arena!"));
        assertTrue(shown.contains("Bob at -100.0 50.0 100.0 100.0 100.0 in world, SURVIVAL"));
        assertTrue(Main.Lobby.containsKey(server.getPlayer("Bob")));
    }

    @Test
    void ffaRefusesItemsArmorAndOtherWorlds() {
        // One stick in the main inventory is enough to refuse entry.
        assertTrue(type("join Bob", "Bob item STICK", "Bob /ffa").contains("[Bob] [ExampleServer]Please remove all items before entering FFA!"));
        type("join Amy");
        // Armor alone, set straight on the inventory, is refused too.
        server.getPlayer("Amy").getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
        assertTrue(type("Amy /ffa").contains("[Amy] [ExampleServer]Please remove all items before entering FFA!"));
        // Cid joins a world named nether. The wrong-world lines appear in the output of the wait,
        // and Cid stays at the join point.
        type("join Cid nether", "Cid /ffa");
        String shown = type("wait 100", "Cid inv");
        assertTrue(shown.contains("[Cid] You're not in the proper world!\n[Cid] Current World: nether\n[Cid] FFA World: world\n"));
        assertTrue(shown.contains("Cid at 0.0 64.0 0.0"));
        assertFalse(Main.Lobby.containsKey(server.getPlayer("Cid")));
        // Dan passes at /ffa, then picks up a stick during the countdown. The item check is made
        // again when the wait ends, and it keeps him out.
        type("join Dan", "Dan /ffa", "Dan item STICK");
        shown = type("wait 100", "Dan inv");
        assertTrue(shown.contains("[Dan] [ExampleServer]Please remove all items before entering FFA!") && shown.contains("Dan at 0.0 64.0 0.0"));
        assertFalse(Main.Lobby.containsKey(server.getPlayer("Dan")));
    }

    @Test
    void helpNamesServerOwnersAndCommands() {
        String shown = type("join Bob", "Bob /ffa help");
        assertTrue(shown.contains("[Bob] KitFFA is being used on [ExampleServer]\n[Bob] Your lovely Owners: OwnerOne and OwnerTwo"));
        assertTrue(shown.contains("/FFA: Teleports you") && shown.contains("/FFA SetSpawn: Sets") && shown.contains("/FFA Leave: Leaves FFA."));
    }

    @Test
    void setspawnStoresPlaceForNextFfa() throws IOException {
        // The world name World has a capital W, and the coordinates and facing have fractions, so
        // rounding and naming can both be seen.
        String shown = type("join Bob World", "op Bob", "Bob tp 10.5 70 -3.25 93.7 12.5", "Bob /ffa setspawn");
        // The message rounds down to whole blocks: 10.5 gives 10 and -3.25 gives -4, not -3.
        assertTrue(shown.contains("[Bob] Arena Spawn set to: 10, 70, -4\n[Bob] Yaw: 93.7\n[Bob] Pitch: 12.5\n[Bob] World: World\n"));
        assertConfigHolds("WorldName: world", "XCoord: 10.5", "YCoord: 70.0", "ZCoord: -3.25", "Yaw: 93.7", "Pitch: 12.5");
        // The arrival keeps x, y and z exactly, but yaw and pitch lose their fractions: 93.7
        // becomes 93.0 and 12.5 becomes 12.0.
        assertTrue(type("Bob tp 0 64 0", "Bob /ffa", "wait 100", "Bob inv").contains("Bob at 10.5 70.0 -3.25 93.0 12.0 in World"));
    }

    @Test
    void setspawnNeedsPermission() throws IOException {
        String before = Files.readString(configFile());
        assertTrue(type("join Bob", "Bob /ffa setspawn").contains("[Bob] You do not have permission to set the Arena Spawn Point!"));
        // A refused setspawn leaves the file identical.
        assertEquals(before, Files.readString(configFile()));
    }

    @Test
    void signCreationNeedsPermission() {
        // A lower-case [ffa] is accepted, and the placed sign shows it rewritten as green [FFA].
        assertTrue(type("join Op", "op Op", "Op sign 1 64 1 [ffa]|Teleport").contains("[Op] Creating FFA sign"));
        assertEquals("§a[FFA]", sign(1).getLine(0));
        // A sign without the tag is still reported, but as a normal one.
        assertTrue(type("Op sign 2 64 1 Hello").contains("[Op] Creating normal sign"));
        // A non-op's [FFA] sign prints nothing beyond the join line and is placed as typed, with
        // no colour added.
        assertEquals("", type("join Bob", "Bob sign 3 64 1 [FFA]|Teleport").replace("Bob joined the game\n", ""));
        assertEquals("[FFA]", sign(3).getLine(0));
    }

    @Test
    void teleportSignRunsFfa() {
        type("join Op", "op Op", "Op sign 1 64 1 [FFA]|Teleport");
        assertTrue(type("join Bob", "Bob click 1 64 1").contains("[Bob] Taking you to the Pre-Game Arena"));
        // Once Bob is in the arena, the same sign refuses him.
        assertTrue(type("wait 100", "Bob click 1 64 1").contains("[Bob] [ExampleServer]You're already in FFA!"));
    }

    @Test
    void kitSignsGiveOneKitPerLife() {
        kitSigns();
        intoFfa("Wes");
        intoFfa("Max");
        intoFfa("Ann");
        // All three kits put the same iron armor on, listed boots first and helmet last.
        String armor = " armor: [IRON_BOOTS x1, IRON_LEGGINGS x1, IRON_CHESTPLATE x1, IRON_HELMET x1]";
        // The Warrior sign gives a diamond sword and 17 soups.
        assertTrue(type("Wes click 1 64 1", "Wes inv").contains("Wes inventory: [DIAMOND_SWORD x1" + ", MUSHROOM_SOUP x1".repeat(17) + "]\nWes" + armor));
        assertTrue(type("Max click 2 64 1", "Max inv").contains("Max inventory: [STICK x1 {DAMAGE_ALL=3}, POTION:8193 x1, MUSHROOM_SOUP x1, POTION:8194 x1, "
                + "POTION:16394 x2, POTION:16396 x4, POTION:16452 x2" + ", MUSHROOM_SOUP x1".repeat(10) + "]\nMax" + armor));
        assertTrue(type("Ann click 3 64 1", "Ann inv").contains("Ann inventory: [BOW x1, ARROW x64" + ", MUSHROOM_SOUP x1".repeat(10) + "]\nAnn" + armor));
        // Wes already took Warrior, so Archer is refused: one kit of any kind per life.
        assertTrue(type("Wes click 3 64 1").contains("[Wes] [NexusPvP] You've already gotten your kit!"));
    }

    @Test
    void kitSignsOutsideFfa() {
        kitSigns();
        type("join Bob");
        assertTrue(type("Bob click 2 64 1").contains("[Bob] [NexusPvP] You must be in FFA to use these kits!"));
        assertTrue(type("Bob click 3 64 1").contains("[Bob] [NexusPvP] You must be in FFA to use these kits!"));
        // Outside FFA the Warrior sign prints nothing and gives nothing, while Mage and Archer
        // print a refusal.
        assertEquals("", type("Bob click 1 64 1"));
        assertTrue(type("Bob inv").contains("Bob inventory: []\nBob armor: []"));
    }

    @Test
    void ffaRulesHoldOnlyInFfa() {
        kitSigns();
        intoFfa("Bob");
        // Bob takes Warrior and then tries each blocked act. The refusals print in the order
        // typed. The break prints nothing, yet the sign stays.
        String shown = type("Bob click 1 64 1", "Bob break 1 64 1", "Bob tp 0 64 0", "Bob drop", "Bob /ffa help", "Bob slot ARMOR", "Bob slot CRAFTING",
                "Bob slot CONTAINER", "Bob inv");
        assertTrue(shown.startsWith("[Bob] [NexusPvP] Please no Teleporting while in FFA!\n[Bob] [NexusPvP] You can not drop items here!\n"
                + "[Bob] [NexusPvP] You cannot use commands while in FFA!\n[Bob] [NexusPvP] You cannot remove your armor!\n"
                + "[Bob] [NexusPvP] Now's not the time to Craft!\n[Bob] [NexusPvP] Hurry! Before someone kills you!\nBob inventory: [DIAMOND_SWORD x1"));
        // The tp was cancelled, so Bob is still at the arena spawn.
        assertTrue(shown.contains("Bob at -100.0 50.0 100.0"));
        assertEquals(Material.SIGN_POST, block(1).getType());

        // Op is not in FFA, so each of the same acts goes through: the help is shown, the stick is
        // dropped, the tp moves him and the sign breaks.
        String outside = type("Op item STICK", "Op break 1 64 1", "Op tp 5 64 5", "Op drop", "Op /ffa help", "Op slot ARMOR", "Op inv");
        assertFalse(outside.contains("[NexusPvP]"));
        assertTrue(outside.contains("[Op] KitFFA is being used on"));
        assertTrue(outside.contains("Op inventory: []") && outside.contains("Op at 5.0 64.0 5.0"));
        assertEquals(Material.AIR, block(1).getType());
    }

    @Test
    void killInFfaPaysKillerAndEndsTheLife() {
        kitSigns();
        type("join Alice");
        intoFfa("Bob");
        Player bob = server.getPlayer("Bob");
        String shown = type("Bob click 1 64 1", "Bob die Alice");
        // Alice's kill makes the console pay MoneyPerKill (100) and run two give lines for id 282,
        // which the Material stub lists as MUSHROOM_SOUP. Bob's drops are emptied, so the kit
        // stays out of reach.
        assertTrue(shown.contains("[Console] eco give Alice 100\n[Console] give Alice 282 1\n[Console] give Alice 282 1\nBob died, dropping []\n"));
        assertFalse(Main.Lobby.containsKey(bob));
        // Back in FFA, Bob can take a kit again, so a death also clears the one-kit-per-life
        // block.
        assertTrue(type("Bob /ffa", "wait 100", "Bob click 1 64 1", "Bob inv").contains("Bob inventory: [DIAMOND_SWORD x1"));
    }

    @Test
    void deathOutsideFfaKeepsDropsAndPaysNothing() {
        String shown = type("join Alice", "join Bob", "Bob item STICK", "Bob die Alice");
        assertTrue(shown.contains("Bob died, dropping [STICK x1]"));
        // No [Console] line appears, so nothing is paid and no give runs.
        assertFalse(shown.contains("[Console]"));
    }

    @Test
    void quittingInFfaEmptiesAndKills() {
        kitSigns();
        intoFfa("Bob");
        Player bob = server.getPlayer("Bob");
        String shown = type("Bob click 1 64 1", "Bob quit");
        // The inv print made by quit shows inventory and armor emptied and health 0.
        assertTrue(shown.contains("Bob inventory: []\nBob armor: []\n") && shown.contains("health 0.0"));
        // Both maps forget Bob.
        assertFalse(Main.Lobby.containsKey(bob) || playerListener.hasKit.containsKey(bob));
    }

    @Test
    void saveAndRestoreInventory() {
        type("join Bob", "Bob item STICK", "Bob item BOW");
        Player bob = server.getPlayer("Bob");
        bob.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        // saveInventory is called directly rather than through type, so the buffer is reset by
        // hand.
        printed.reset();
        main.saveInventory(bob);
        assertTrue(shown().contains("[Bob] [ExampleServer]Your inventory was sucessfully Saved!"));
        assertTrue(type("Bob inv").contains("Bob inventory: []\nBob armor: []"));
        printed.reset();
        main.restoreInventory(bob);
        assertTrue(shown().contains("[Bob] Your inventory was sucessfully Restored!"));
        // The restore brings back the items in their order and the helmet in the armor.
        assertTrue(type("Bob inv").contains("Bob inventory: [STICK x1, BOW x1]\nBob armor: [IRON_HELMET x1]"));
    }

    @Test
    void restoreWithNothingSaved() {
        type("join Eve");
        printed.reset();
        main.restoreInventory(server.getPlayer("Eve"));
        // The message is the whole output: nothing else is printed and nothing is given.
        assertEquals("[Eve] You don't have saved items!\n", shown());
    }

    @Test
    void stopDisablesPlugin() {
        // stop makes type return false, which is what ends the console loop.
        assertFalse(Console.type(server, "stop"));
        // The buffer was never reset in this test, so it holds the enable log as well as this
        // line.
        assertTrue(shown().contains("[INFO] [KitFFA] Kit FFA Disable!"));
    }
}
