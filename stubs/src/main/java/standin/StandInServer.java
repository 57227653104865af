// Stand-in for a server, not a game: the host's part that DynamicLight needs. It loads the plug-in
// that plugin.yml on the class path names and reads console lines, with the players' in-game
// actions as lines; see README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, CommandSender {

    private static final long TICK_MS = 50L;

    final PrintStream out;
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<StandInItem> items = new ArrayList<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final JavaPlugin plugin;
    private long currentTick;

    /**
     * Creates the plug-in's main class and enables it, with its data folder in folder/plugins.
     */
    @SuppressWarnings("unchecked")
    public StandInServer(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        ((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of()))
                .forEach((command, values) -> commands.put(command, new PluginCommand(values.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(new File(folder, "plugins"), name), logger(name), commands);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && server.line(line); line = in.readLine()) {
        }
        server.stop();
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /**
     * Runs one console line; returns false for stop.
     */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> {
                    StandInPlayer player = players.computeIfAbsent(words[1], name -> new StandInPlayer(this, name, spawn()));
                    player.online = true;
                    fire(new PlayerJoinEvent(player));
                }
                case "quit" -> {
                    StandInPlayer player = online(words[1]);
                    fire(new PlayerQuitEvent(player));
                    player.online = false;
                }
                case "hold" -> {
                    Material main = Material.valueOf(words[2]);
                    Material off = words.length > 3 ? Material.valueOf(words[3]) : Material.AIR;
                    online(words[1]).hold(new ItemStack(main), new ItemStack(off));
                }
                case "move" -> {
                    StandInPlayer player = online(words[1]);
                    World from = player.getWorld();
                    Location to = location(words.length > 5 ? world(words[5]) : from, words, 2);
                    // No PlayerMoveEvent or teleport event is fired for the move, unlike Bukkit;
                    // only a change of world is announced.
                    player.location = to;
                    if (to.getWorld() != from) {
                        fire(new PlayerChangedWorldEvent(player));
                    }
                }
                case "die" -> fire(new PlayerDeathEvent(online(words[1])));
                case "respawn" -> {
                    StandInPlayer player = online(words[1]);
                    // The player is moved to spawn before the event fires, so handlers already see
                    // the spawn point; Bukkit fires the respawn event first and moves the player
                    // afterwards.
                    player.location = spawn();
                    fire(new PlayerRespawnEvent(player));
                }
                case "drop" -> {
                    StandInItem item = new StandInItem(new ItemStack(Material.valueOf(words[1])), location(world("world"), words, 2));
                    items.add(item);
                    out.println("item " + items.size());
                    fire(new ItemSpawnEvent(item));
                }
                case "pickup" -> {
                    StandInItem item = item(words[2]);
                    fire(new EntityPickupItemEvent(online(words[1]), item));
                    item.valid = false;
                }
                case "mobpickup" -> {
                    StandInItem item = item(words[1]);
                    fire(new EntityPickupItemEvent(new StandInMob(item.location), item));
                    item.valid = false;
                }
                case "despawn" -> {
                    StandInItem item = item(words[1]);
                    fire(new ItemDespawnEvent(item));
                    item.valid = false;
                }
                case "merge" -> {
                    StandInItem item = item(words[1]);
                    fire(new ItemMergeEvent(item, item(words[2])));
                    item.valid = false;
                }
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "lights" -> {
                    Set<String> lights = new TreeSet<>();
                    worlds.values().forEach(world -> world.addLights(lights));
                    lights.forEach(out::println);
                }
                default -> command(words);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println("unknown: " + line);
        }
        return true;
    }

    /**
     * "NAME: /command ARGS" is typed by an online player, "command ARGS" at the console.
     */
    private void command(String[] words) {
        CommandSender sender = this;
        int start = 0;
        if (words[0].endsWith(":") && words[1].startsWith("/")) {
            sender = online(words[0].substring(0, words[0].length() - 1));
            start = 1;
            words[1] = words[1].substring(1);
        }
        PluginCommand command = commands.get(words[start]);
        if (command == null) {
            throw new IllegalArgumentException(words[start]);
        }
        command.execute(sender, words[start], Arrays.copyOfRange(words, start + 1, words.length));
    }

    public void stop() {
        plugin.onDisable();
    }

    public StandInWorld world(String name) {
        return worlds.computeIfAbsent(name, key -> new StandInWorld(this, key));
    }

    private Location spawn() {
        return new Location(world("world"), 0.5, 64, 0.5);
    }

    private static Location location(World world, String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = players.get(name);
        if (player == null || !player.online) {
            throw new IllegalArgumentException(name);
        }
        return player;
    }

    private StandInItem item(String number) {
        StandInItem item = items.get(Integer.parseInt(number) - 1);
        if (!item.valid) {
            throw new IllegalArgumentException(number);
        }
        return item;
    }

    /**
     * Hands the event to each @EventHandler method whose parameter takes it, in the order they were
     * registered, whatever their priority. Nothing here cancels an event, so ignoreCancelled changes
     * nothing.
     */
    private void fire(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    // A handler's exception escapes line and ends main, whereas Bukkit logs an
                    // exception thrown by a listener and goes on to the next one.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }

    /**
     * Each tick runs the tasks that are due and takes 50 ms of wall time, as on a real server.
     */
    private void tick(int count) {
        // Ticks pass only when a tick line asks for them, so between lines scheduled tasks stand
        // still, unlike a server that ticks on its own.
        for (int i = 0; i < count; i++) {
            long end = System.currentTimeMillis() + TICK_MS;
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= currentTick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
            while (System.currentTimeMillis() < end) {
                LockSupport.parkUntil(end);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are found, inherited ones included; Bukkit also registers
            // handler methods of any access that the listener's class declares itself.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // The plugin argument is ignored; Bukkit ties the task to the plug-in and cancels it when
        // the plug-in is disabled, which stop does not do here.
        Task task = new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    private static class StandInMob extends StandInEntity implements LivingEntity {

        StandInMob(Location location) {
            super(UUID.randomUUID(), location);
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public boolean isDead() {
            return false;
        }
    }

    private static class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
