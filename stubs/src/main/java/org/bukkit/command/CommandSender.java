// Stand-in for the Bukkit 1.8 API: the console (no name, op) or a player, whose messages the stand-in server prints.
package org.bukkit.command;

import standin.Server;

public class CommandSender {
	private final String name;
	private boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Server.out.println(name == null ? message : "[" + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}
}
