// Stand-in for a Minecraft server, which is not rebuilt here: it loads one plugin jar, runs typed
// lines as players and the console, and ticks the scheduler, so that the plugin can be run and tested.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StubServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final World world = () -> "world";
    private final CommandSender console = message -> print("[Console] " + message);
    /** Everyone who joined since the start, online or not, by lowercased name, in order of joining. */
    private final Map<String, StubPlayer> players = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private JavaPlugin plugin;

    public StubServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("."), System.out);
        server.load(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // One tick every 50 ms: the lines typed since the last tick first, then the due tasks.
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                try {
                    server.line(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }

    /**
     * Loads the plugin from a jar (or a folder of classes) as a server does: plugin.yml names the
     * main class, which gets the data folder plugins/&lt;name&gt;/ and is enabled.
     */
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        List<String> names = commands.keySet().stream().map(String::valueOf).toList();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), names);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /**
     * Runs one typed line; a player named for the first time joins at 0 64 0.
     */
    public void line(String line) {
        if (line.isBlank()) return;
        // A command runs from its slash to the end of the line, trailing spaces and all.
        String text = line.substring(line.indexOf('/') + 1);
        if (line.startsWith("/")) {
            command(console, text, false);
            return;
        }
        String[] words = line.trim().split(" +");
        if (words[0].equals("op")) {
            join(words[1]).op = true;
            return;
        }
        StubPlayer player = join(words[0]);
        Location at = player.location;
        switch (words.length > 1 ? words[1] : "") {
            case "tab" -> command(player, text, true);
            case "move" -> move(player, new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), at.getYaw(), at.getPitch()));
            case "look" -> move(player, new Location(world, at.getX(), at.getY(), at.getZ(),
                    Float.parseFloat(words[2]), Float.parseFloat(words[3])));
            case "damage" -> callEvent(new EntityDamageEvent(player));
            case "quit" -> {
                callEvent(new PlayerQuitEvent(player));
                player.online = false;
            }
            default -> {
                if (line.contains("/")) command(player, text, false);
                else player.sendMessage("Unknown command");
            }
        }
    }

    /**
     * Advances one tick and runs the tasks that are due by then.
     */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due <= currentTick && tasks.remove(task)) task.run.run();
        }
    }

    private StubPlayer join(String name) {
        StubPlayer player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new StubPlayer(name));
        player.online = true;
        return player;
    }

    private void move(StubPlayer player, Location to) {
        callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
        // The player ends at to whatever the handlers did, even after a teleport made inside the
        // event; a server moves the player back if the event is cancelled and uses a destination
        // set with setTo.
        player.location = to;
    }

    /**
     * Splits the line as a client sends it: for Tab, a trailing space leaves an empty last word.
     */
    private void command(CommandSender sender, String text, boolean tab) {
        String[] words = text.split(" ", tab ? -1 : 0);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else if (tab) {
            sender.sendMessage("Tab: " + command.getTabCompleter().onTabComplete(sender, command, words[0], args));
        } else {
            command.getExecutor().onCommand(sender, command, words[0], args);
        }
    }

    /** Colour codes are left out of the printed line. */
    private void print(String text) {
        out.println(text.replaceAll("\u00a7.", ""));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public Player getPlayerExact(String name) {
        StubPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.online ? player : null;
    }

    /**
     * A name that never joined gets a player that has not played before.
     */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StubPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null ? player : new StubPlayer(name);
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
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
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
        }
    }

    /** Each handler whose parameter type the event fits receives it. */
    @Override
    public void callEvent(Event event) {
        // Handlers run in order of registration, with no regard to priority or ignoreCancelled,
        // and the first exception stops the rest; a Bukkit server sorts them by priority and logs
        // a failing handler, then goes on.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(task, currentTick + delay);
        tasks.add(scheduled);
        return scheduled;
    }

    private final class Task implements BukkitTask {
        private final Runnable run;
        private final long due;

        private Task(Runnable run, long due) {
            this.run = run;
            this.due = due;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    /**
     * A player's UUID comes from their name, as on a server in offline mode, so it is the same
     * after a restart; only operators hold permissions, as for one that no plugin declares.
     */
    private final class StubPlayer implements Player {
        private final String name;
        private final UUID uuid;
        private Location location = new Location(world, 0, 64, 0, 0, 0);
        private boolean online;
        private boolean op;

        private StubPlayer(String name) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPlayedBefore() {
            return players.containsValue(this);
        }

        @Override
        public boolean isOp() {
            return op;
        }

        @Override
        public boolean hasPermission(String permission) {
            return op;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public boolean teleport(Location location) {
            // No PlayerTeleportEvent is fired and the move always succeeds, unlike on a server,
            // where a handler can cancel it and teleport then returns false.
            this.location = location.clone();
            return true;
        }

        @Override
        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }
    }
}
