// Stand-in for the Bukkit 1.8 API: the sounds that the plug-ins play.
package org.bukkit;

public enum Sound {
	CLICK
}
