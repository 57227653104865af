// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.block.data;

public interface Levelled extends BlockData {

    int getLevel();

    void setLevel(int level);
}
