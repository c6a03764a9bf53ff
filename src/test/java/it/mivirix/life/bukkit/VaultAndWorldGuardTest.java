/*
 * Loads Vault or WorldGuard so that the handlers answer from live state: balances, groups and
 * regions set by earlier actions in the same ServerSession are read back by later ones.
 */
package it.mivirix.life.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Vault's economy and permission paths and WorldGuard's region check, answered from what the
 * players' own earlier actions did.
 */
class VaultAndWorldGuardTest {

    @Test
    void theEconomyKeepsBalancesAcrossDepositsAndPayments() throws Exception {
        // Steve gets 100 and pays Alex 30, leaving 70, so paying 71 more fails; Alex then holds
        // 30.0, which is short of 30.5.
        assertEquals(List.of("[Steve] Deposited 100.0 to Steve", "[Steve] Balance retrieved: 100.0",
                "[Steve] Player has enough money", "[Steve] Paid 30.0 from Steve to Alex", "[Steve] Insufficient funds",
                "[Steve] Balance retrieved: 30.0", "[Steve] Player doesn't have enough money"),
            new ServerSession("Vault").type("Steve action vault operation:deposit;amount:100",
                "Steve action vault operation:balance", "Steve action vault operation:has_money;amount:100",
                "Steve action vault operation:pay;to_player:Alex;amount:30",
                "Steve action vault operation:pay;to_player:Alex;amount:71",
                "Steve action vault operation:balance;player:Alex",
                "Steve action vault operation:has_money;player:Alex;amount:30.5"));
    }

    @Test
    void thePermissionServiceKeepsGroups() throws Exception {
        // Groups come back in the order added, vip then builder, and removing vip leaves only
        // builder; the world given with builder does not keep it out of the list.
        assertEquals(List.of("[Steve] Added Steve to group vip", "[Steve] Added Steve to group builder",
                "[Steve] Player is in group vip", "[Steve] Groups retrieved: vip, builder",
                "[Steve] Removed Steve from group vip", "[Steve] Player is not in group vip",
                "[Steve] Groups retrieved: builder"),
            new ServerSession("Vault").type("Steve action vault operation:add_group;group:vip",
                "Steve action vault operation:add_group;group:builder;world:world",
                "Steve action vault operation:has_group;group:vip", "Steve action vault operation:get_groups",
                "Steve action vault operation:remove_group;group:vip", "Steve action vault operation:has_group;group:vip",
                "Steve action vault operation:get_groups"));
    }

    @Test
    void checkRegionFindsTheRegionsThatCreateRegionMade() throws Exception {
        ServerSession session = new ServerSession("WorldGuard");
        // Base spans x 0 to 20 and z -10 to 20, covering Steve at 10, -5; far spans 90 to 110,
        // covering Alex at 100, 100; both cover y 64.
        session.type("Steve action worldguard operation:create_region;region:base;pos1:0,0,-10;pos2:20,100,20",
            "Steve action worldguard operation:create_region;region:far;pos1:90,0,90;pos2:110,100,110");
        // Steve is in base, Alex is not, and Steve is not in far; with no region named, the check
        // passes for Alex because he is inside far.
        assertEquals(List.of("[Steve] Player is in region", "[Steve] Player is not in region",
                "[Steve] Player is not in region", "[Steve] Player is in region"),
            session.type("Steve action worldguard operation:check_region",
                "Steve action worldguard operation:check_region;player:Alex;region:base",
                "Steve action worldguard operation:check_region;region:far",
                "Steve action worldguard operation:check_region;player:Alex"));
    }
}
