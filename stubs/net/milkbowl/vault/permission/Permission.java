/*
 * Stand-in for Vault's Permission service, with the members that VaultActionHandler calls. The
 * stand-in server's provider is standin.VaultPermission.
 * Not part of the plug-in jar.
 */
package net.milkbowl.vault.permission;

public interface Permission {
    boolean playerAddGroup(String world, String player, String group);

    boolean playerAddGroup(String player, String group);

    boolean playerRemoveGroup(String world, String player, String group);

    boolean playerRemoveGroup(String player, String group);

    boolean playerSetPrimaryGroup(String player, String group);

    String[] getPlayerGroups(String player);

    boolean playerInGroup(String player, String group);
}
