/*
 * Stand-in for Vault's Economy interface, with the members that VaultActionHandler calls. The stand-in
 * server's provider is standin.VaultEconomy.
 * Not part of the plug-in jar.
 */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
