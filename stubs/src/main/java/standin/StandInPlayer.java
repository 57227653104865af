// Stand-in for a server's player: a name, a location and two hands; never an operator.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInEntity implements Player, PlayerInventory {

    private final StandInServer server;
    private final String name;
    boolean online;
    private ItemStack mainHand = new ItemStack(Material.AIR);
    private ItemStack offHand = new ItemStack(Material.AIR);

    StandInPlayer(StandInServer server, String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.server = server;
        this.name = name;
    }

    void hold(ItemStack mainHand, ItemStack offHand) {
        this.mainHand = mainHand;
        this.offHand = offHand;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isValid() {
        return online;
    }

    @Override
    public boolean isDead() {
        // Always false, even after die; Bukkit reports a dead player as dead until respawn.
        return false;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    @Override
    public ItemStack getItemInOffHand() {
        return offHand;
    }

    @Override
    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every check fails; Bukkit grants permissions set for the player or by op.
        return false;
    }
}
