/*
 * Sends /action once per handler type through ServerSession and compares every printed line in
 * order: console commands appear as "[console] ...", and lines run as or sent to a player as
 * "[name] ...". Most tests load one other plug-in named in the ServerSession constructor.
 */
package it.mivirix.life.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * One action of each type, typed by a player as /action on the stand-in server.
 */
class ActionCommandTest {

    @Test
    void coreprotectRunsAConsoleCommand() throws Exception {
        // %player% in the user field becomes Steve, and the flags come out as t:, u:, r:, not in
        // the order they were typed.
        assertEquals(List.of("[console] co rollback t:1h u:Steve r:10",
                "[Steve] Executed rollback command: co rollback t:1h u:Steve r:10"),
            new ServerSession("CoreProtect").type("Steve action coreprotect operation:rollback;radius:10;user:%player%;time:1h"));
    }

    @Test
    void essentialsSendsTheSuccessMessage() throws Exception {
        // {home} and {player} in the success message are filled in; Steve first runs /sethome,
        // then gets that message, then the result message.
        assertEquals(List.of("[Steve] /sethome base", "[Steve] Home base set for Steve",
                "[Steve] Set home base for Steve"),
            new ServerSession("Essentials").type(
                "Steve action essentials operation:set_home;home:base;success_message:Home {home} set for {player}"));
    }

    @Test
    void luckpermsAddsAGroup() throws Exception {
        assertEquals(List.of("[console] lp user Steve parent add vip server=lobby 1d", "[Steve] Added Steve to group vip"),
            new ServerSession("LuckPerms").type(
                "Steve action luckperms operation:add_group;group:vip;context:server=lobby;expiry:1d"));
    }

    @Test
    void mythicmobsSpawnsAtThePlayer() throws Exception {
        // With no location given, the mob spawns at Steve's block 10,64,-5 in world, where
        // ServerSession placed him.
        assertEquals(List.of("[console] mm spawn Skeleton 3 10,64,-5,world 2", "[Steve] Spawned 3 Skeleton at level 2"),
            new ServerSession("MythicMobs").type("Steve action mythicmobs operation:spawn_mob;mob_type:Skeleton;amount:3;level:2"));
    }

    @Test
    void vaultFallsBackToAConsoleCommand() throws Exception {
        // Vault is not loaded here, so the balance goes out as a console money command for the
        // named player.
        assertEquals(List.of("[console] money Alex", "[Steve] Balance command executed"),
            new ServerSession().type("Steve action vault operation:balance;player:Alex"));
    }

    @Test
    void worldguardDefinesARegionInThePlayersWorld() throws Exception {
        assertEquals(List.of("[console] rg define base 0,0,0 20,100,20 -w world", "[Steve] Created region: base"),
            new ServerSession("WorldGuard").type("Steve action worldguard operation:create_region;region:base;pos1:0,0,0;pos2:20,100,20"));
    }

    @Test
    void theCommandRefusesAMissingOrUnknownTypeAndAnInvalidValue() throws Exception {
        // Refusals in order: no type prints the usage, an unknown type, a value that fails the
        // coarse check, and a value that passes it but lacks an operation.
        assertEquals(List.of("[Steve] Usage: /action <type> <value...>", "[Steve] Unknown action type: bank",
                "[Steve] Invalid action value: hello", "[Steve] Operation parameter is required"),
            new ServerSession().type("Steve action", "Steve action bank operation:deposit", "Steve action essentials hello",
                "Steve action essentials home:base"));
    }
}
