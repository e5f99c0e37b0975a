// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bspfsystems.yamlconfiguration.configuration.InvalidConfigurationException;
import org.bspfsystems.yamlconfiguration.file.FileConfiguration;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** A plug-in: the host creates it, gives it its server and data folder, then calls onEnable. */
public abstract class JavaPlugin {
	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	public void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** config.yml of the data folder, read on first use; empty where there is none. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new YamlConfiguration();
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			try {
				config.load(file);
			} catch (IOException | InvalidConfigurationException e) {
				server.print("Cannot load " + file + ": " + e.getMessage());
			}
		}
	}

	public void saveConfig() {
		try {
			dataFolder.mkdirs();
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			server.print("Could not save the config: " + e.getMessage());
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
