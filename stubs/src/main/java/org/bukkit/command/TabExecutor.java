// Paper API stand-in (stubs/, not part of the plug-in): runs and completes a command.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {}
