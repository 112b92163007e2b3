// Stand-in for the Bukkit 1.8 API: the type of primed TNT, which the stand-in server only names when it is spawned.
package org.bukkit.entity;

public interface TNTPrimed {
}
