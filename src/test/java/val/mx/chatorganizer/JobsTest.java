/*
 * Starts the built plug-in in a separate server process for each test, feeds it the lines a player
 * or the console would type, and checks what the process printed and the files it left in the
 * plug-in folder. run plays a whole session at once, while start, send, await and stop keep a
 * session open so a test can read slot numbers or edit files partway through. Tests that begin
 * with an empty run start and stop the server once so the plug-in writes its config.yml and
 * lang.yml, which edit then changes before the real session. Expected lines carry the receiving
 * player's name in brackets and colour codes already turned into section signs.
 */
package val.mx.chatorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * One test a job: the built plug-in on the stand-in server, driven by the lines a person types.
 */
public class JobsTest {
    /**
     * The text that follows a chat line whose format holds %player%: the sender's name carries a
     * hover text and a click that runs /chat help. It is printed right after the message on the
     * same line.
     */
    private static final String HOVER_ALICE = " [Alice: hover \"§7Sent by §eAlice\\n§7Click for the chat help\", click \"/chat help\"]";

    /**
     * JUnit 4 builds a new instance for every test method, so each test gets its own StandIn and
     * temporary folder, and no test sees files another one wrote.
     */
    private final StandIn server;

    /**
     * Fails at once if target/ValsChatOrganizer.jar has not been built, since StandIn copies that
     * jar into the new folder.
     */
    public JobsTest() throws Exception {
        server = new StandIn();
    }

    /**
     * Counts the occurrences of part in text. The limit of -1 keeps trailing empty pieces, so
     * there is always one more piece than matches: "x,y," split on "," gives three pieces and a
     * count of 2. Pattern.quote makes brackets and dots literal.
     */
    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** The slot the settings inventory shows an icon of that type in. */
    private static int slotOf(String out, String type) {
        // The type goes into the pattern unquoted and the first match wins: a printed line "slot
        // 10: BOOK" gives 10 for the type BOOK.
        Matcher m = Pattern.compile("slot (\\d+): " + type).matcher(out);
        // Fails with the type's name before group would throw for a missing match.
        assertTrue(type + " not shown", m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void enableWritesBundledFilesAndLoadsChannels() throws Exception {
        // A join and a channel switch are enough to show that the plug-in enabled and loaded its
        // channels.
        String out = server.run("join Alice", "Alice: /chat trade");
        // The bundled resources are read from paths relative to the working directory, so the
        // tests must run from the project root. The written files must equal them exactly.
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), server.read("config.yml"));
        assertEquals(Files.readString(Path.of("src/main/resources/lang.yml")), server.read("lang.yml"));
        assertTrue(out, out.contains("[Alice] §7You now chat in §etrade§7."));
    }

    @Test
    public void outdatedFilesAreBackedUpAndReplaced() throws Exception {
        // file("") is the plug-in folder, created here so the outdated files exist before the
        // plug-in first enables.
        Files.createDirectories(server.file(""));
        Files.writeString(server.file("config.yml"), "version: 2\nchannels: {}\n");
        Files.writeString(server.file("lang.yml"), "version: 2\n");
        String out = server.run("join Alice", "Alice: /chat trade");
        // Both old files must survive under backups with their version in the name, and the fresh
        // copies must equal the bundled ones.
        assertTrue(server.read("backups/old_cfg_version_2.yml").contains("version: 2"));
        assertTrue(server.read("backups/old_lang + 2.yml").contains("version: 2"));
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), server.read("config.yml"));
        assertEquals(Files.readString(Path.of("src/main/resources/lang.yml")), server.read("lang.yml"));
        assertTrue(out, out.contains("[Alice] §7You now chat in §etrade§7."));
    }

    @Test
    public void firstJoinEnablesDefaultChannelsAndLaterJoinRestoresChannel() throws Exception {
        // Bob switches to trade and then offtopic, quits and joins again. His last message must go
        // to offtopic without a new /chat.
        String out = server.run("join Alice", "join Bob", "Bob: /chat trade", "Bob: deal", "Bob: /chat offtopic",
                "Bob: psst", "quit Bob", "join Bob", "Bob: back");
        // Alice sees her own join message as well as Bob's.
        assertTrue(out, out.contains("[Alice] §eAlice joined the chat."));
        assertTrue(out, out.contains("[Alice] §eBob joined the chat."));
        // Bob was notified for trade at his first join, so he got no first-entry notice for it.
        assertEquals(out, 1, count(out, "[Bob] §7You did not receive this channel"));
        assertTrue(out, out.contains("[Alice] §7[§6Trade§7] §fBob§7: §edeal"));
        // Alice never turned offtopic on, so Bob's offtopic message does not reach her.
        assertFalse(out, out.contains("[Alice] §7[§bOff-topic§7] §fBob§7: §7psst"));
        // After the second join Bob chats in offtopic again, the channel he last used.
        assertTrue(out, out.contains("[Bob] §7[§bOff-topic§7] §fBob§7: §7back"));
    }

    @Test
    public void chatReachesNotifiedPlayersInChannelFormat() throws Exception {
        // An empty run only lets the plug-in write its files, so that edit can change config.yml
        // before the session.
        server.run();
        // A format without %player% has no name to hang the hover and click on: it is sent as plain text.
        server.edit("config.yml", "&f%player%&7: &7%message%", "&7%message%");
        // Only Bob turns offtopic on, so only he gets psst, while all three get Alice's global
        // message.
        String out = server.run("join Alice", "join Bob", "join Carol", "Bob: /chat offtopic", "Bob: psst", "Alice: hello");
        // The newline right after psst shows that no hover suffix followed it.
        assertTrue(out, out.contains("[Bob] §7[§bOff-topic§7] §7psst\n"));
        assertFalse(out, out.contains("[Alice] §7[§bOff-topic§7]"));
        assertFalse(out, out.contains("[Carol] §7[§bOff-topic§7]"));
        for (String name : new String[] {"Alice", "Bob", "Carol"}) {
            assertTrue(out, out.contains("[" + name + "] §7[§aGlobal§7] §fAlice§7: §fhello" + HOVER_ALICE));
        }
        // The console logs the message with its channel name, and the server's own "<Alice> hello"
        // line must not appear.
        assertTrue(out, out.contains("[INFO] [Global] Alice: hello"));
        assertFalse(out, out.contains("<Alice> hello"));
    }

    @Test
    public void chatHelpShowsHelpPage() throws Exception {
        String out = server.run("join Alice", "Alice: /chat help");
        assertTrue(out, out.contains("[Alice] §b§lHelp page\n[Alice] /chat - opens settings gui\n"
                + "[Alice] /chat <channel> - sets currently active channel\n"));
    }

    @Test
    public void chatChannelSwitchesWithNoticeOnlyFirstTime() throws Exception {
        // Channel names are matched regardless of case, but the switch notice shows the name as
        // typed. The second switch to offtopic gives no first-entry notice, because its
        // notifications are already on by then.
        String out = server.run("join Alice", "Alice: /chat OffTopic", "Alice: /chat offtopic", "Alice: hi", "Alice: /chat Nope");
        assertEquals(out, 1, count(out, "[Alice] §7You did not receive this channel; its notifications are now on."));
        assertTrue(out, out.contains("[Alice] §7You now chat in §eOffTopic§7."));
        assertTrue(out, out.contains("[Alice] §7You now chat in §eofftopic§7."));
        assertTrue(out, out.contains("[Alice] §7[§bOff-topic§7] §fAlice§7: §7hi"));
        assertTrue(out, out.contains("[Alice] §cThe channel §eNope §cdoes not exist."));
    }

    @Test
    public void tabCompletesChannelsAlsoAfterReload() throws Exception {
        // await holds the edit back until the first completion is printed, so that list comes from
        // the unedited config.
        server.start().send("join Alice", "op Alice", "tab Alice: /chat ").await("Tab: ");
        // Adds a help channel to the file. The running plug-in only sees it after /vco reload
        // config.
        server.edit("config.yml", "channels:\n", "channels:\n  help:\n    name: help\n    displayName: Help\n"
                + "    format: '%player%: %message%'\n    enabledByDefault: false\n    icon:\n      item: BOOK\n      name: Help\n");
        // Splitting on "Tab: " gives the text before the first completion and then one piece per
        // completion, each read up to its line end.
        String[] tabs = server.send("Alice: /vco reload config", "tab Alice: /chat ").stop().split("Tab: ");
        // Sets ignore the order of the names, and Set.of throws on duplicates, so a name offered
        // twice also fails the test.
        assertEquals(Set.of("global", "trade", "offtopic"), Set.of(tabs[1].split("\n")[0].split(", ")));
        assertEquals(Set.of("global", "trade", "offtopic", "help"), Set.of(tabs[2].split("\n")[0].split(", ")));
    }

    @Test
    public void settingsInventoryShowsIconsAndToggles() throws Exception {
        String out = server.run("join Alice", "Alice: /chat");
        assertTrue(out, out.contains("[Alice] Inventory \"§7§lChat-settings§\":"));
        // Icons are found by their text rather than by fixed slots. Each channel's toggle sits one
        // row of nine lower: an icon in slot 9 has its toggle in slot 18.
        int global = slotOf(out, "GRASS_BLOCK \"§aGlobal\"");
        int offtopic = slotOf(out, "BOOK \"§bOff-topic\"");
        assertTrue(out, out.contains("slot " + (global + 9) + ": LIME_DYE \"§aNotifications on\""));
        assertTrue(out, out.contains("slot " + (offtopic + 9) + ": GRAY_DYE \"§cNotifications off\""));
        // With three channels, slots 12 to 17 show the no-channel barrier, and the slots one row
        // below hold filler panes.
        for (int slot = 12; slot < 18; slot++) {
            assertTrue(out, out.contains("slot " + slot + ": BARRIER \"§8No channel\""));
            assertTrue(out, out.contains("slot " + (slot + 9) + ": GRAY_STAINED_GLASS_PANE \" \""));
        }
        // Slot 8 stays empty, and nothing is listed at 27, past the last slot 26.
        assertFalse(out, out.contains("slot 8:") || out.contains("slot 27:"));
    }

    @Test
    public void clickTogglesButNotActiveChannel() throws Exception {
        // Waits for slot 26 so the whole listing is printed before slot numbers are read from it.
        String open = server.start().send("join Alice", "Alice: /chat").await("slot 26");
        int global = slotOf(open, "GRASS_BLOCK") + 9;
        int offtopic = slotOf(open, "BOOK") + 9;
        // Offtopic is clicked twice, on and back off. Then come global, the active channel, the
        // filler pane at 21, and slot 30, which lies outside the inventory.
        String out = server.send("click Alice " + offtopic, "click Alice " + offtopic, "click Alice " + global,
                "click Alice 21", "click Alice 30").stop();
        // Each click prints the clicked slot's item after the plug-in has handled it.
        assertTrue(out, out.contains("[Alice] clicked slot " + offtopic + ": LIME_DYE \"§aNotifications on\"\n"
                + "[Alice] clicked slot " + offtopic + ": GRAY_DYE \"§cNotifications off\""));
        // The click on the global toggle is refused with a message, and the toggle stays on.
        assertTrue(out, out.contains("[Alice] §cYou cannot turn off the channel you chat in.\n"
                + "[Alice] clicked slot " + global + ": LIME_DYE \"§aNotifications on\""));
        assertTrue(out, out.contains("[Alice] clicked slot 21: GRAY_STAINED_GLASS_PANE \" \""));
        // A click past the last slot must find nothing and throw no exception.
        assertTrue(out, out.contains("[Alice] clicked slot 30: empty") && !out.contains("Exception"));
    }

    @Test
    public void closeAppliesToggles() throws Exception {
        String open = server.start().send("join Alice", "join Bob", "Alice: /chat").await("slot 26");
        int trade = slotOf(open, "EMERALD") + 9;
        int offtopic = slotOf(open, "BOOK") + 9;
        // Alice turns trade off and offtopic on; the change takes effect when she closes the
        // inventory.
        String out = server.send("click Alice " + trade, "click Alice " + offtopic, "close Alice", "Bob: /chat trade",
                "Bob: deal", "Bob: /chat offtopic", "Bob: psst").stop();
        assertFalse(out, out.contains("[Alice] §7[§6Trade§7] §fBob§7: §edeal"));
        assertTrue(out, out.contains("[Alice] §7[§bOff-topic§7] §fBob§7: §7psst"));
    }

    @Test
    public void quitSendsLeaveMessageAndSavesChannels() throws Exception {
        String out = server.run("join Alice", "join Bob", "Alice: /chat offtopic", "quit Alice");
        assertTrue(out, out.contains("[Bob] §eAlice left the chat."));
        // The file is named after the offline-mode UUID built from the player's name.
        String file = server.read(StandIn.playerFile("Alice"));
        // The line ending is part of each match, so a value must end there: "lastActiveChannel:
        // offtopic" cannot match a longer channel name.
        for (String line : new String[] {"  global: true", "  trade: true", "  offtopic: true", "  lastActiveChannel: offtopic"}) {
            assertTrue(file, file.contains(line + "\n"));
        }
    }

    @Test
    public void vcoShowsUsageAndReloadsForOpsOnly() throws Exception {
        // Bob is not an op. The wait ends at the first wrong-format reply, and the files are
        // edited while the server still runs.
        server.start().send("join Alice", "join Bob", "op Alice", "Alice: /vco", "Bob: /vco reload config",
                "Alice: /vco reload", "Alice: /vco reload foo", "Alice: /vco reload Config", "Alice: /vco foo").await("§cWrong format! Use §e/vco reload config|lang");
        server.edit("config.yml", "&7[&aGlobal&7]", "&7[&2World&7]");
        server.edit("lang.yml", "&7You now chat in", "&7Switched to");
        // A capitalised Reload must still work, since only a reload after the edit can make Bob
        // see the World prefix checked below.
        String out = server.send("Alice: /vco Reload config", "Alice: /vco reload lang", "Alice: /chat global", "Alice: hi").stop();
        assertTrue(out, out.contains("[Alice] §b§lHelp\n[Alice] §f/vco reload config | lang\n"));
        assertTrue(out, out.contains("[Bob] §cYou do not have permission to do that."));
        // Exactly three of Alice's /vco lines give the wrong-format reply.
        assertEquals(out, 3, count(out, "[Alice] §cWrong format! Use §e/vco reload config|lang"));
        assertTrue(out, out.contains("[Alice] §aReloaded §econfig.yml§a."));
        assertTrue(out, out.contains("[Alice] §aReloaded §elang.yml§a."));
        assertTrue(out, out.contains("[Bob] §7[§2World§7] §fAlice§7: §fhi"));
        assertTrue(out, out.contains("[Alice] §7Switched to §eglobal§7."));
        assertFalse(out, out.contains("Exception"));
    }

    @Test
    public void stopSavesAndReloadRestoresOnlinePlayers() throws Exception {
        // A stop without a quit must still save Alice's last active channel.
        server.run("join Alice", "Alice: /chat offtopic");
        assertTrue(server.read(StandIn.playerFile("Alice")).contains("  lastActiveChannel: offtopic\n"));
        // The second run starts a new process in the same folder, and the reload happens while
        // both players are online.
        String out = server.run("join Alice", "join Bob", "Bob: /chat offtopic", "Alice: /chat trade", "reload",
                "Alice: deal", "Bob: psst");
        // Only the output from the last line containing Enabling onward is checked, so the checks
        // see what follows the reload.
        String afterReload = out.substring(out.lastIndexOf("Enabling"));
        // After the reload Alice still chats in trade, and Bob still has offtopic notifications
        // on.
        assertTrue(out, afterReload.contains("[Bob] §7[§6Trade§7] §fAlice§7: §edeal"));
        assertTrue(out, afterReload.contains("[Alice] §7[§bOff-topic§7] §fBob§7: §7psst"));
    }

    @Test
    public void consoleCommandsChangeNothing() throws Exception {
        // Lines with no player name are typed at the console. Its /chat and /vco must change
        // nothing, so Alice still chats in global.
        String out = server.run("join Alice", "/chat", "/chat trade", "/vco reload config", "Alice: hi");
        assertFalse(out, out.contains("Exception") || out.contains("Reloaded") || out.contains("Inventory"));
        assertTrue(out, out.contains("[Alice] §7[§aGlobal§7] §fAlice§7: §fhi"));
    }

    @Test
    public void placeholderApiExpandsJoinMessageAndFormat() throws Exception {
        server.run();
        server.edit("lang.yml", "&e%player% joined", "&e%player_name% joined");
        server.edit("config.yml", "&f%player%&7: &f%message%", "&f%player%&7 (%player_name%): &f%message%");
        // The --papi option is passed to the server jar. With it, %player_name% must become Alice
        // in both the join message and the format.
        String out = server.start("--papi").send("join Alice", "Alice: hi").stop();
        assertTrue(out, out.contains("[Alice] §eAlice joined the chat."));
        assertTrue(out, out.contains("[Alice] §7[§aGlobal§7] §fAlice§7 (Alice): §fhi"));
    }

    // Rules the jobs rest on

    @Test
    public void misconfiguredEntriesFallBack() throws Exception {
        server.run();
        // NOPE is not a material, so the filler falls back to stone with a console warning.
        server.edit("config.yml", "type: GRAY_STAINED_GLASS_PANE", "type: NOPE");
        // Renaming the key leaves entered-chat missing, so the player gets a message naming the
        // path and the file instead of the notice.
        server.edit("lang.yml", "entered-chat: ", "entered: ");
        String out = server.run("join Alice", "Alice: /chat trade", "Alice: /chat");
        assertTrue(out, out.contains("[VCO] Misconfiguration in gui.items.filler item type! Using stone."));
        assertTrue(out, out.contains("slot 26: STONE \" \""));
        assertTrue(out, out.contains("[Alice] pathmessages.commands.chat.entered-chatin lang.yml is null!"));
    }
}
