/*
 * Drives the plugin through a StubServer by feeding it text lines such as "Steve /sethome base",
 * "Steve move 1 2 3", "op Steve", "Steve quit", "Steve damage" or "Steve tab /home ", and compares
 * what it prints, one "[Name] message" line per message. start() builds a fresh server on the
 * test's temporary folder and loads the compiled plugin. run and ticks clear the captured stream
 * first, so each returns only its own output. Restart tests call server.stop() and then start()
 * again on the same folder, so the files written at stop are read back. Positions are checked
 * through the static Bukkit accessor.
 */
package de.obdaTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubServer;

/**
 * Runs the plugin in the server stand-in from stubs/, which loads it from target/classes as it
 * loads the jar, and checks each job in ../shared/JOBS.md by the lines players type.
 */
class ObdaTiaTest {
    /**
     * Printed when a teleport is requested; the teleport then happens on the 60th tick, as
     * homeTeleportsAfterThreeSeconds checks with 59 silent ticks and then one more.
     */
    private static final String WARMUP = "Teleport in 3 Sekunden... Nicht bewegen und keinen Schaden bekommen.";

    /**
     * JUnit makes a new directory for each test, and the plugin's data folder lies under it, so
     * homes, warps and config never carry over between tests.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the server prints; run and ticks reset it before each batch.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StubServer server;

    @BeforeEach
    void start() throws Exception {
        // UTF-8 here must match the decoding in run and ticks, or the umlaut-free but
        // non-ASCII-capable output would be misread; start() is also called directly by tests to
        // restart on the same folder.
        server = new StubServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Loads the plugin from compiled classes, so the main sources must be built before these
        // tests run.
        server.load(new File("target/classes"));
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        // Without the reset earlier output would leak in: run("Steve /sethome Base") returns just
        // "[Steve] Home base gesetzt.\n".
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Lets the ticks pass and returns what they printed. */
    private String ticks(int count) {
        out.reset();
        // Each tick runs the server's scheduled work; 60 of them finish a pending warmup.
        for (int i = 0; i < count; i++) server.tick();
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Every player is expected to be in the world named "world".
     */
    private static void assertAt(String player, double x, double y, double z, float yaw, float pitch) {
        Location at = Bukkit.getPlayerExact(player).getLocation();
        // The float parameters box to Float like getYaw and getPitch, so the two lists compare
        // like with like and a failure shows all six values at once.
        assertEquals(List.of("world", x, y, z, yaw, pitch),
                List.of(at.getWorld().getName(), at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch()));
    }

    @Test
    void startWritesConfigRegistersEveryCommandAndStopSavesBothStores() {
        File data = new File(folder, "plugins/ObdaTia");
        assertTrue(new File(data, "config.yml").isFile());
        // The console reaching each executor shows that all eight commands are registered.
        assertEquals("[Console] Nur Spieler.\n".repeat(8), run("/sethome a", "/home a", "/homes", "/delhome a",
                "/setwarp a", "/warp a", "/warps", "/delwarp a"));
        // Stopping disables the plugin, which is when both stores write their files, even with
        // nothing stored.
        server.stop();
        assertTrue(new File(data, "homes.yml").isFile() && new File(data, "warps.yml").isFile());
    }

    @Test
    void setHomeForSelfAndAsAdminForAPlayerWhoLeft() {
        // "Base" is reported as "base", so home names are stored lowercased.
        assertEquals("[Steve] Home base gesetzt.\n", run("Steve /sethome Base"));
        // The admin form must still reach Alex after he left; "Nobody" never joined and is
        // refused.
        run("Alex quit", "op Steve");
        assertEquals("[Steve] Home base fuer Alex gesetzt.\n", run("Steve /sethome Alex base"));
        assertEquals("[Steve] Spieler nicht gefunden.\n", run("Steve /sethome Nobody base"));
    }

    @Test
    void homeTeleportsAfterThreeSeconds() {
        // Position and facing are set, then changed, so the later assertAt proves the stored yaw
        // and pitch are restored.
        run("Steve move 10 70 -5", "Steve look 90 10", "Steve /sethome base", "Steve move 0 64 0", "Steve look 0 0");
        assertEquals("[Steve] " + WARMUP + "\n", run("Steve /home base"));
        assertEquals("", ticks(59));
        assertEquals("[Steve] Teleportiert zu Home base.\n", ticks(1));
        assertAt("Steve", 10, 70, -5, 90, 10);

        // Alex never moved, so his farm home is at 0 64 0 facing 0 0.
        run("Alex /sethome farm", "op Steve", "Steve /home Alex farm");
        assertEquals("[Steve] Teleportiert zu Alex Home farm.\n", ticks(60));
        assertAt("Steve", 0, 64, 0, 0, 0);
    }

    @Test
    void homesListsOwnOrAPlayersHomes() {
        assertEquals("[Steve] Du hast keine Homes.\n", run("Steve /homes"));
        run("Steve /sethome a", "Steve /sethome b");
        // Homes are listed in the order they were set.
        assertEquals("[Steve] Deine Homes: a, b\n", run("Steve /homes"));
        run("Alex /sethome farm", "op Steve");
        assertEquals("[Steve] Homes von Alex: farm\n", run("Steve /homes Alex"));
    }

    @Test
    void delHomeRemovesOwnOrAPlayersHome() {
        run("Steve /sethome base", "Alex /sethome farm");
        assertEquals("[Steve] Home base entfernt.\n", run("Steve /delhome base"));
        assertEquals("[Steve] Home nicht gefunden.\n", run("Steve /delhome base"));
        run("op Steve");
        assertEquals("[Steve] Home farm von Alex entfernt.\n", run("Steve /delhome Alex farm"));
        // The admin deletion really removed Alex's only home.
        assertEquals("[Alex] Du hast keine Homes.\n", run("Alex /homes"));
    }

    @Test
    void setWarpMakesTheSetterItsOwner() {
        assertEquals("[Steve] Warp shop gesetzt.\n", run("Steve /setwarp Shop"));
        // Steve set shop first and owns it, so Alex may not replace it.
        assertEquals("[Alex] Du kannst diesen Warp nicht ueberschreiben.\n", run("Alex /setwarp shop"));
    }

    @Test
    void anyPlayerUsesAWarp() {
        run("Steve move 5 65 5", "Steve /setwarp shop");
        assertEquals("[Alex] " + WARMUP + "\n", run("Alex /warp shop"));
        assertEquals("[Alex] Teleportiert zu Warp shop.\n", ticks(60));
        assertAt("Alex", 5, 65, 5, 0, 0);
    }

    @Test
    void warpsListsEveryWarp() {
        assertEquals("[Steve] Es gibt keine Warps.\n", run("Steve /warps"));
        run("Steve /setwarp shop", "Alex /setwarp spawn");
        assertEquals("[Alex] Warps: shop, spawn\n", run("Alex /warps"));
    }

    @Test
    void delWarpByOwnerOrAdminOnly() {
        run("Steve /setwarp shop", "Steve /setwarp spawn");
        assertEquals("[Alex] Du kannst nur eigene Warps loeschen.\n", run("Alex /delwarp shop"));
        assertEquals("[Steve] Warp shop entfernt.\n", run("Steve /delwarp shop"));
        assertEquals("[Alex] Warp spawn entfernt.\n", run("op Alex", "Alex /delwarp spawn"));
        // A missing warp is reported as such before ownership is looked at.
        assertEquals("[Bob] Warp nicht gefunden.\n", run("Bob /delwarp shop"));
    }

    @Test
    void warmupIsCancelledByMovingDamageOrLeaving() {
        run("Steve /sethome base", "Steve move 3 64 3", "Steve /home base");
        // Moving one block during the warmup cancels it.
        assertEquals("[Steve] Teleport abgebrochen: Du hast dich bewegt.\n", run("Steve move 4 64 3"));
        run("Steve /home base");
        assertEquals("[Steve] Teleport abgebrochen: Du hast Schaden bekommen.\n", run("Steve damage"));
        run("Steve /home base");
        // Leaving cancels silently: no message, and 60 ticks later no teleport.
        assertEquals("", run("Steve quit") + ticks(60));
        run("Steve look 0 0");
        // Steve is still where he last moved, not at base.
        assertAt("Steve", 4, 64, 3, 0, 0);
    }

    @Test
    void warmupRulesOnLookingDamageAndASecondTeleport() {
        // Damage without a warmup says nothing.
        assertEquals("", run("Steve damage"));
        // The warmup for shop is running while Steve turns his head; /home base then replaces it.
        run("Steve /setwarp shop", "Steve move 9 64 9", "Steve /sethome base", "Steve /warp shop", "Steve look 180 20");
        run("Steve /home base");
        // Only the second teleport happens, and turning the head did not cancel it.
        assertEquals("[Steve] Teleportiert zu Home base.\n", ticks(60));
        // The facing is base's stored 0 0, not the 180 20 he looked to.
        assertAt("Steve", 9, 64, 9, 0, 0);
    }

    @Test
    void tabOffersHomesWarpsPlayersAndSuggestions() {
        run("Steve /sethome base", "Steve /sethome farm", "Steve /setwarp shop", "Alex /sethome mine");
        assertEquals("[Steve] Tab: [base, farm]\n", run("Steve tab /home "));
        // Prefix matching ignores case: "B" offers base.
        assertEquals("[Steve] Tab: [base]\n", run("Steve tab /delhome B"));
        assertEquals("[Steve] Tab: [farm]\n", run("Steve tab /sethome f"));
        assertEquals("[Steve] Tab: [shop]\n", run("Steve tab /warp "));
        // spawn is offered although no such warp exists, and before shop.
        assertEquals("[Steve] Tab: [spawn, shop]\n", run("Steve tab /setwarp s"));
        // Without op, /homes takes no argument and offers nothing.
        assertEquals("[Steve] Tab: []\n", run("Steve tab /homes "));
        run("op Steve");
        // For an op, the first argument of /home offers player names.
        assertEquals("[Steve] Tab: [Alex]\n", run("Steve tab /home a"));
        assertEquals("[Steve] Tab: [mine]\n", run("Steve tab /home Alex "));
        assertEquals("[Steve] Tab: [Steve, Alex]\n", run("Steve tab /homes "));
    }

    @Test
    void homesAndWarpsSurviveARestart() throws Exception {
        // Fractional coordinates and a negative pitch check that values survive the trip through
        // YAML.
        run("Steve move 1.5 70 -3.25", "Steve look 45.5 -10", "Steve /sethome base", "Steve /setwarp shop",
                "Alex move -8 60 12", "Alex /sethome farm", "Alex /setwarp spawn");
        server.stop();
        start();

        assertEquals("[Steve] Warps: shop, spawn\n", run("Steve /warps"));
        run("Steve /home base", "Alex /home farm");
        ticks(60);
        assertAt("Steve", 1.5, 70, -3.25, 45.5f, -10);
        assertAt("Alex", -8, 60, 12, 0, 0);
        run("Steve /warp spawn", "Alex /warp shop");
        ticks(60);
        assertAt("Steve", -8, 60, 12, 0, 0);
        assertAt("Alex", 1.5, 70, -3.25, 45.5f, -10);
        // Ownership survives the restart: shop is still Steve's.
        assertEquals("[Alex] Du kannst nur eigene Warps loeschen.\n", run("Alex /delwarp shop"));
        assertEquals("[Alex] Warp spawn entfernt.\n", run("Alex /delwarp spawn"));
    }

    @Test
    void homeLimitCountsOnlyNewNamesAndAdminsSkipItForThemselves() {
        run("Steve /sethome a", "Steve /sethome b", "Steve /sethome c");
        assertEquals("[Steve] Du hast das Home-Limit erreicht (3).\n", run("Steve /sethome d"));
        // Overwriting an existing name is allowed at the limit, since it adds no home.
        assertEquals("[Steve] Home a gesetzt.\n", run("Steve /sethome a"));
        run("op Steve");
        // An op may exceed the limit for his own homes.
        assertEquals("[Steve] Home d gesetzt.\n", run("Steve /sethome d"));
        run("Alex /sethome a", "Alex /sethome b", "Alex /sethome c");
        // The limit still holds when an op sets a home for someone else.
        assertEquals("[Steve] Dieser Spieler hat das Home-Limit erreicht (3).\n", run("Steve /sethome Alex d"));
    }

    @Test
    void warpLimitCountsOnlyNewWarpsAndAdminsMayOverwriteAndTakeOver() {
        run("Steve /setwarp a", "Steve /setwarp b", "Steve /setwarp c");
        assertEquals("[Steve] Du hast das Warp-Limit erreicht (3).\n", run("Steve /setwarp d"));
        assertEquals("[Steve] Warp a gesetzt.\n", run("Steve /setwarp a"));
        // As op, Alex overwrites a and takes it over, then sets three more warps beyond the limit.
        run("op Alex", "Alex /setwarp a", "Alex /setwarp x", "Alex /setwarp y", "Alex /setwarp z");
        // Alex now owns a, so Steve may neither overwrite nor delete it, but has a free slot again.
        assertEquals("[Steve] Du kannst diesen Warp nicht ueberschreiben.\n", run("Steve /setwarp a"));
        assertEquals("[Steve] Du kannst nur eigene Warps loeschen.\n", run("Steve /delwarp a"));
        // Steve now owns only b and c, so he is below the limit of three again.
        assertEquals("[Steve] Warp d gesetzt.\n", run("Steve /setwarp d"));
    }

    @Test
    void limitsComeFromTheConfigWithThreeWhenAKeyIsMissing() throws Exception {
        server.stop();
        // The existing file is kept on the next start, so only the home limit is set and the warp
        // limit falls back to 3.
        Files.writeString(new File(folder, "plugins/ObdaTia/config.yml").toPath(), "limits:\n  max-homes-per-player: 1\n");
        start();
        run("Steve /sethome a", "Steve /setwarp a", "Steve /setwarp b", "Steve /setwarp c");
        assertEquals("[Steve] Du hast das Home-Limit erreicht (1).\n", run("Steve /sethome b"));
        assertEquals("[Steve] Du hast das Warp-Limit erreicht (3).\n", run("Steve /setwarp d"));
    }

    @Test
    void aCommandWithoutANameShowsItsUsageAndAdminsAlsoTheAdminForm() {
        assertEquals("[Steve] Nutze: /home <name>\n", run("Steve /home"));
        // An op gets the admin usage line after the normal one.
        assertEquals("[Steve] Nutze: /delhome <name>\n[Steve] Admin: /delhome <spieler> <name>\n",
                run("op Steve", "Steve /delhome"));
        assertEquals("[Steve] Nutze: /warp <name>\n", run("Steve /warp"));
    }
}
