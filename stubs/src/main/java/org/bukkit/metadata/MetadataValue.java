// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.metadata;

public interface MetadataValue {
	String asString();
}
