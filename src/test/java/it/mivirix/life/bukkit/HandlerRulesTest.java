/*
 * Checks each handler's input rules and the command lines it builds, through /action sent by
 * Steve; a ServerSession reused across several type calls keeps one server, so the joined players
 * and earlier actions stay in place.
 */
package it.mivirix.life.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules that the handlers rest on, through /action on the stand-in server.
 */
class HandlerRulesTest {

    @Test
    void coreprotectOrdersItsFlagsRefusesACommandWithoutAFilterAndRunsThePlayersOwnAsThePlayer() throws Exception {
        ServerSession session = new ServerSession("CoreProtect");
        // Eight flags typed in reverse come out in the fixed order t, u, r, a, b, w, i, e.
        assertEquals(List.of("[console] co lookup t:1d u:Steve r:5 a:block b:stone w:world i:dirt e:tnt",
                "[Steve] Executed lookup command: co lookup t:1d u:Steve r:5 a:block b:stone w:world i:dirt e:tnt"),
            session.type("Steve action coreprotect operation:lookup;exclude:tnt;include:dirt;world:world;block:stone;"
                + "action:block;radius:5;user:Steve;time:1d"));
        // A success message alone is no filter, so the rollback is refused before any command
        // runs.
        assertEquals(List.of("[Steve] At least one parameter (time, user, radius, etc.) is required for rollback"),
            session.type("Steve action coreprotect operation:rollback;success_message:done"));
        // Inspect, near and teleport act on Steve himself, so they run as Steve with a leading
        // slash and no console line.
        assertEquals(List.of("[Steve] /co inspect", "[Steve] Toggled inspect mode",
                "[Steve] /co near r:5", "[Steve] Displayed nearby changes",
                "[Steve] /co teleport 2", "[Steve] Teleported to lookup result page 2"),
            session.type("Steve action coreprotect operation:inspect", "Steve action coreprotect operation:near;radius:5",
                "Steve action coreprotect operation:teleport;page:2"));
    }

    @Test
    void essentialsKeepsEachValueOneArgumentAndRunsTheTargetsOwnCommandsAsThatPlayer() throws Exception {
        ServerSession session = new ServerSession("Essentials");
        // A space in a player name or a tab in a home name is refused, since either would split
        // the value into more command arguments.
        assertEquals(List.of("[Steve] Invalid player name", "[Steve] Invalid player or home name"),
            session.type("Steve action essentials operation:heal_player;player:Alex op", "Steve action essentials operation:teleport_home;home:a\tb"));
        // Commands for Alex run as Alex; home_owner turns the home into owner:home; the offline
        // Bob is refused; with no player given, the target is Steve.
        assertEquals(List.of("[Alex] /home base", "[Steve] Teleported Alex to home base",
                "[Alex] /home Steve:base", "[Steve] Teleported Alex to home base",
                "[Steve] Target player not found: Bob", "[Steve] /heal", "[Steve] Healed player Steve"),
            session.type("Steve action essentials operation:teleport_home;player:Alex;home:base",
                "Steve action essentials operation:teleport_home;player:Alex;home:base;home_owner:Steve",
                "Steve action essentials operation:teleport_home;player:Bob;home:base",
                "Steve action essentials operation:heal_player"));
    }

    @Test
    void luckpermsRefusesWhileAbsent() throws Exception {
        // Without LuckPerms loaded this handler refuses outright, whereas Vault's handler falls
        // back to console commands.
        assertEquals(List.of("[Steve] LuckPerms plugin is disabled."),
            new ServerSession().type("Steve action luckperms operation:reload_config"));
    }

    @Test
    void luckpermsChecksItsTokens() throws Exception {
        ServerSession session = new ServerSession("LuckPerms");
        // The first value lacks a permission; the others put a space in a user, or a double quote,
        // bare or escaped, into a permission, context or prefix, and each gets the same refusal.
        assertEquals(List.of("[Steve] Permission parameter is required", "[Steve] Invalid parameter value",
                "[Steve] Invalid parameter value", "[Steve] Invalid parameter value", "[Steve] Invalid parameter value"),
            session.type("Steve action luckperms operation:add_permission;context:server=lobby",
                "Steve action luckperms operation:add_permission;user:Alex op;permission:a.b",
                "Steve action luckperms operation:add_permission;permission:a\"b",
                "Steve action luckperms operation:add_group;group:vip;context:server=\"lobby\"",
                "Steve action luckperms operation:set_prefix;user:Steve;prefix:\\\"x"));
        // A prefix containing a space is wrapped in double quotes after the number 100, while a
        // context's space-separated pairs pass through as separate arguments.
        assertEquals(List.of("[console] lp user Steve meta addprefix 100 \"[VIP] Gold\"", "[Steve] Set prefix [VIP] Gold for Steve",
                "[console] lp user Steve permission set a.b true server=lobby world=nether",
                "[Steve] Added permission a.b to Steve"),
            session.type("Steve action luckperms operation:set_prefix;user:Steve;prefix:[VIP] Gold",
                "Steve action luckperms operation:add_permission;permission:a.b;context:server=lobby world=nether"));
    }

    @Test
    void mythicmobsReadsXyzAndWorldFirstLocationsAndRefusesOthers() throws Exception {
        // A three-part location takes Steve's world, a four-part one names the world first, and
        // two parts are refused.
        assertEquals(List.of("[console] mm spawn Zombie 1,2,3,world", "[Steve] Spawned 1 Zombie",
                "[console] mm spawn Zombie 1,2,3,nether", "[Steve] Spawned 1 Zombie",
                "[Steve] Invalid location format. Use 'x,y,z' or 'world,x,y,z'"),
            new ServerSession("MythicMobs").type("Steve action mythicmobs operation:spawn_mob;mob_type:Zombie;location:1,2,3",
                "Steve action mythicmobs operation:spawn_mob;mob_type:Zombie;location:nether,1,2,3",
                "Steve action mythicmobs operation:spawn_mob;mob_type:Zombie;location:1,2"));
    }

    @Test
    void worldguardChecksNamesAndCoordinates() throws Exception {
        // Refused in order: a region name starting with a dash, a world name with a space, a
        // two-part point, a non-numeric coordinate, and a player name with a space.
        assertEquals(List.of("[Steve] Invalid region or world name", "[Steve] Invalid region or world name",
                "[Steve] Invalid coordinate format. Use 'x,y,z'", "[Steve] Invalid coordinate values",
                "[Steve] Invalid region, world or player name"),
            new ServerSession("WorldGuard").type("Steve action worldguard operation:create_region;region:-w;pos1:0,0,0;pos2:1,1,1",
                "Steve action worldguard operation:create_region;region:base;world:my world;pos1:0,0,0;pos2:1,1,1",
                "Steve action worldguard operation:create_region;region:base;pos1:0,0;pos2:1,1,1",
                "Steve action worldguard operation:create_region;region:base;pos1:0,0,x;pos2:1,1,1",
                "Steve action worldguard operation:add_member;region:base;player:Alex Bob"));
    }

    @Test
    void vaultChecksAmounts() throws Exception {
        // Missing, non-numeric, zero for pay and negative for set_balance are refused, but
        // set_balance accepts zero and prints it as 0.0.
        assertEquals(List.of("[Steve] Amount parameter is required", "[Steve] Invalid amount: ten",
                "[Steve] Amount must be positive", "[Steve] Amount cannot be negative",
                "[console] eco set Steve 0.0", "[Steve] Set balance command executed"),
            new ServerSession().type("Steve action vault operation:deposit", "Steve action vault operation:withdraw;amount:ten",
                "Steve action vault operation:pay;to_player:Alex;amount:0", "Steve action vault operation:set_balance;amount:-1",
                "Steve action vault operation:set_balance;amount:0"));
    }

    @Test
    void vaultFallsBackToCommandsAndFailsItsChecksWhileAbsent() throws Exception {
        // With Vault not loaded, deposit becomes console eco give; pay from Steve runs /pay as
        // Steve, while pay from Alex becomes a console take and then a give; the checks fail; and
        // add_group drops the world and becomes a LuckPerms console command.
        assertEquals(List.of("[console] eco give Steve 100.0", "[Steve] Deposit command executed",
                "[Steve] /pay Alex 5.0", "[Steve] Payment command executed",
                "[console] eco take Alex 5.0", "[console] eco give Steve 5.0", "[Steve] Payment command executed",
                "[Steve] Money check could not be completed (fallback)",
                "[console] lp user Steve parent add vip", "[Steve] Add group command executed",
                "[Steve] Group check could not be completed (fallback)"),
            new ServerSession().type("Steve action vault operation:deposit;amount:100",
                "Steve action vault operation:pay;to_player:Alex;amount:5",
                "Steve action vault operation:pay;from_player:Alex;to_player:Steve;amount:5",
                "Steve action vault operation:has_money;amount:1000000",
                "Steve action vault operation:add_group;group:vip;world:nether",
                "Steve action vault operation:has_group;group:vip"));
    }
}
