// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit;

public enum Material {
    AIR,
    LIGHT,
    STONE,
    TORCH,
    SOUL_TORCH,
    REDSTONE_TORCH,
    LANTERN,
    SOUL_LANTERN,
    GLOWSTONE,
    SEA_LANTERN,
    LAVA_BUCKET;

    public boolean isAir() {
        return this == AIR;
    }
}
