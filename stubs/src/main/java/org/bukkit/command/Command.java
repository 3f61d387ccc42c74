// Paper API stand-in (stubs/, not part of the plug-in): a command.
package org.bukkit.command;

public abstract class Command {}
