// Stand-in for a server's dropped item: it lies where it was dropped until it is removed.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem extends StandInEntity implements Item {

    private final ItemStack stack;
    boolean valid = true;

    StandInItem(ItemStack stack, Location location) {
        super(UUID.randomUUID(), location);
        this.stack = stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isDead() {
        return !valid;
    }
}
