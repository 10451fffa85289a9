// Stand-in for the Bukkit server API: a plug-in, as the server's services take it.
package org.bukkit.plugin;

public interface Plugin {
}
