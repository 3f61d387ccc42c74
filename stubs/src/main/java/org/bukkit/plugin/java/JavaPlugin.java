// Paper API stand-in (stubs/, not part of the plug-in): a plug-in's main class; the stand-in server calls init() before onEnable().
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    public final void init(Server server, String name, File dataFolder, Logger logger) {
        this.server = server; this.name = name; this.logger = logger;
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }

    public String getName() { return name; }
    public final Server getServer() { return server; }
    public Logger getLogger() { return logger; }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void reloadConfig() {
        Object root = null;
        if (configFile.exists()) {
            try (Reader r = Files.newBufferedReader(configFile.toPath())) { root = new Yaml().load(r); }
            catch (IOException | RuntimeException e) { logger.severe("Cannot load " + configFile + ": " + e); }
        }
        // Unlike Paper, the jar's config.yml is not set as defaults, so keys missing from the file
        // read as absent.
        config = new FileConfiguration(root) {};
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }
}
