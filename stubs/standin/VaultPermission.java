/*
 * Stand-in for a permission plug-in's Vault Permission provider: it keeps each player's groups in
 * memory, the primary group first. Groups are kept per player, whatever the world.
 * Not part of the plug-in jar.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

public class VaultPermission implements Permission {
    private final Map<String, List<String>> groups = new HashMap<>();

    private List<String> groupsOf(String player) {
        return groups.computeIfAbsent(player, name -> new ArrayList<>());
    }

    @Override
    public boolean playerAddGroup(String world, String player, String group) {
        return !playerInGroup(player, group) && groupsOf(player).add(group);
    }

    @Override
    public boolean playerAddGroup(String player, String group) {
        return playerAddGroup(null, player, group);
    }

    @Override
    public boolean playerRemoveGroup(String world, String player, String group) {
        return groupsOf(player).remove(group);
    }

    @Override
    public boolean playerRemoveGroup(String player, String group) {
        return playerRemoveGroup(null, player, group);
    }

    @Override
    public boolean playerSetPrimaryGroup(String player, String group) {
        groupsOf(player).remove(group);
        groupsOf(player).add(0, group);
        return true;
    }

    @Override
    public String[] getPlayerGroups(String player) {
        return groupsOf(player).toArray(new String[0]);
    }

    @Override
    public boolean playerInGroup(String player, String group) {
        return groupsOf(player).contains(group);
    }
}
