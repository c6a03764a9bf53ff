/*
 * Stand-in for the Bukkit API's Command class, handed to a plug-in's onCommand. No member of it is called.
 * Not part of the plug-in jar.
 */
package org.bukkit.command;

public abstract class Command {
}
