// Stand-in for MCStats' Metrics, the usage-statistics client that TNTRepair 1.5 starts. The statistics server it
// reports to can't be had, so this stand-in sends nothing and changes nothing.
package de.cyveren.tntrepair.mcstats.metrics;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
