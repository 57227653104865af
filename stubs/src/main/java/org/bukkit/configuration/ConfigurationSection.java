// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);
}
