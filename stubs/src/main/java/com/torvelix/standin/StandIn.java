// Stand-in Paper server (stubs/, not part of the plug-in): loads a plug-in jar the way Paper does and runs it on
// one flat world. Each console line is a verb below, doing a player's or the host's part, or else a command of the
// plug-in's, run as the console. Ticks pass only on `wait`.
package com.torvelix.standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandIn implements Server, PluginManager, BukkitScheduler {
    public final PrintStream out;
    public final StandInWorld world = new StandInWorld(this);
    public final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    public final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    public JavaPlugin plugin;
    private Map<String, Object> description;
    private final List<Listening> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<int[]> protectedAreas = new ArrayList<>();
    private long tick;

    private final CommandSender console = new CommandSender() {
        public boolean hasPermission(String name) { return true; }
        @Override public void sendMessage(Component message) { out.println(plain(message)); }
    };

    private record Listening(Listener listener, Method method, boolean ignoreCancelled) {}

    private final class Task implements BukkitTask {
        final Runnable run;
        final long period;
        long due;
        boolean cancelled;

        Task(Runnable run, long delay, long period) { this.run = run; this.period = period; due = tick + Math.max(1, delay); }

        public void cancel() { cancelled = true; }
    }

    /** Start: java ... com.torvelix.standin.StandIn <plug-in jar>; console lines on stdin until "stop". */
    public static void main(String[] args) throws Exception {
        StandIn server = new StandIn(System.out);
        server.load(Path.of(args[0]), Path.of("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.run(line);
    }

    public StandIn(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the jar (or class folder), creates its main class through a loader over it, enables it. */
    public void load(Path jar, Path pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, StandIn.class.getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) { description = new Yaml().load(in); }
        String name = (String) description.get("name");
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new java.util.logging.Handler() {
            public void publish(LogRecord r) { out.println("[" + name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, pluginsFolder.resolve(name).toFile(), logger);
        // onLoad is never called here, unlike Paper, which calls it before onEnable.
        plugin.onEnable();
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> {}
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "as" -> command(player(w[1]), line.trim().split("\\s+", 3)[2]);
                case "tab" -> tab(line.stripLeading().replaceFirst("^tab\\s+", ""));
                case "inv" -> contents(player(w[1]).getInventory(), "");
                case "craft" -> craft(player(w[1]), Arrays.copyOfRange(w, 2, 11));
                case "perm" -> player(w[1]).perms.put(w[2], Boolean.parseBoolean(w[3]));
                case "tp" -> player(w[1]).teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), w.length > 5 ? Float.parseFloat(w[5]) : 0, 0));
                case "hold" -> player(w[1]).held = Integer.parseInt(w[2]);
                case "place" -> place(player(w[1]), block(w, 2));
                case "break" -> breakBlock(player(w[1]), block(w, 2));
                case "click" -> click(player(w[1]), w.length > 2 ? block(w, 2) : null);
                case "block" -> {
                    StandInBlock b = block(w, 1);
                    out.println(b.data());
                    Inv chest = world.chests.get(b);
                    if (chest != null) contents(chest, "  ");
                }
                case "setblock" -> block(w, 1).setBlockData(Material.valueOf(w[4].toUpperCase(Locale.ROOT)).createBlockData(), false);
                case "wait" -> { for (long n = Long.parseLong(w[1]); n > 0; n--) tick(); }
                case "protect" -> protectedAreas.add(new int[]{Math.min(i(w[1]), i(w[3])), Math.min(i(w[2]), i(w[4])),
                        Math.max(i(w[1]), i(w[3])), Math.max(i(w[2]), i(w[4])),
                        w.length > 6 ? Math.min(i(w[5]), i(w[6])) : Integer.MIN_VALUE, w.length > 6 ? Math.max(i(w[5]), i(w[6])) : Integer.MAX_VALUE});
                case "count" -> count(block(w, 1), block(w, 4));
                default -> command(console, line);
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
    }

    private static int i(String s) { return Integer.parseInt(s); }

    private StandInBlock block(String[] w, int at) { return world.getBlockAt(i(w[at]), i(w[at + 1]), i(w[at + 2])); }

    private StandInPlayer player(String name) {
        StandInPlayer p = players.get(name);
        if (p == null) throw new IllegalArgumentException("no player named " + name);
        return p;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> commands() { return (Map<String, Object>) description.getOrDefault("commands", Map.of()); }

    String permissionDefault(String node) {
        Map<?, ?> perms = (Map<?, ?>) description.getOrDefault("permissions", Map.of());
        return perms.get(node) instanceof Map<?, ?> p && p.containsKey("default") ? String.valueOf(p.get("default")) : "op";
    }

    static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }

    static String describe(ItemStack s) {
        Component name = s.hasItemMeta() ? s.getItemMeta().displayName() : null;
        return s.getAmount() + " " + s.getType() + (name == null ? "" : " \"" + plain(name) + "\"");
    }

    private void contents(Inv inv, String indent) {
        for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) out.println(indent + i + " " + describe(inv.getItem(i)));
    }

    // ── players ─────────────────────────────────────────────────────────

    private void join(String name, boolean op) {
        StandInPlayer p = new StandInPlayer(this, name, op, new Location(world, 0.5, 65, 0.5, 0, 0));
        players.put(name, p);
        out.println(name + " joined the game");
        callEvent(new PlayerJoinEvent(p, null));
    }

    private void command(CommandSender sender, String line) {
        String[] w = line.trim().replaceFirst("^/", "").split("\\s+");
        if (!commands().containsKey(w[0].toLowerCase(Locale.ROOT))) sender.sendMessage(Component.text("Unknown command: " + w[0]));
        else plugin.onCommand(sender, new Command() {}, w[0], Arrays.copyOfRange(w, 1, w.length));
    }

    /** Prints the console's completions for the last word of a command line. */
    private void tab(String line) {
        String[] w = line.replaceFirst("^/", "").split(" ", -1);
        if (!commands().containsKey(w[0].toLowerCase(Locale.ROOT))) return;
        List<String> all = plugin.onTabComplete(console, new Command() {}, w[0], Arrays.copyOfRange(w, 1, w.length));
        String last = w[w.length - 1].toLowerCase(Locale.ROOT);
        // A null completion list prints an empty line here, whereas Bukkit falls back to
        // suggesting online player names.
        out.println(all == null ? "" : all.stream().filter(s -> s.toLowerCase(Locale.ROOT).startsWith(last)).collect(Collectors.joining(" ")));
    }

    private void craft(StandInPlayer p, String[] cells) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) grid[i] = cells[i].equals("-") ? null : new ItemStack(Material.valueOf(cells[i].toUpperCase(Locale.ROOT)));
        // Only shaped recipes are matched, unmirrored, with no crafting events fired and no
        // ingredients used up; Minecraft also accepts a shaped recipe's mirror image.
        for (ShapedRecipe r : recipes.values()) {
            if (!fits(r, grid)) continue;
            ItemStack result = r.getResult();
            out.println(p.getName() + " crafted " + describe(result));
            p.getInventory().addItem(result);
            return;
        }
        out.println("No recipe matches that grid.");
    }

    /** Fits when, at some offset in the 3x3 grid, each cell holds what its letter takes and every other cell is empty. */
    private static boolean fits(ShapedRecipe r, ItemStack[] grid) {
        String[] rows = r.getShape();
        for (int oy = 0; oy + rows.length <= 3; oy++)
            for (int ox = 0; ox + rows[0].length() <= 3; ox++) {
                boolean ok = true;
                for (int i = 0; i < 9 && ok; i++) {
                    int y = i / 3 - oy, x = i % 3 - ox;
                    boolean inside = y >= 0 && y < rows.length && x >= 0 && x < rows[0].length();
                    RecipeChoice choice = inside ? r.getChoiceMap().get(rows[y].charAt(x)) : null;
                    ok = choice == null ? grid[i] == null : choice.test(grid[i]);
                }
                if (ok) return true;
            }
        return false;
    }

    /** Sets the held item's block, fires the event, and takes it back if cancelled, else takes one from the hand. */
    private void place(StandInPlayer p, StandInBlock b) {
        ItemStack hand = p.getInventory().getItem(p.held);
        if (hand == null || !hand.getType().isBlock()) { out.println(p.getName() + " has no block in hand."); return; }
        BlockState replaced = b.getState();
        BlockData before = b.data();
        b.setBlockData(hand.getType().createBlockData(), false);
        BlockPlaceEvent e = new BlockPlaceEvent(b, replaced, b.getRelative(BlockFace.DOWN), hand, p, true, EquipmentSlot.HAND);
        callEvent(e);
        if (e.isCancelled() || !e.canBuild()) {
            b.setBlockData(before, false);
            out.println(p.getName() + " can't place a block there.");
        } else hand.setAmount(hand.getAmount() - 1);
    }

    private void breakBlock(StandInPlayer p, StandInBlock b) {
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        callEvent(e);
        if (e.isCancelled()) { out.println(p.getName() + " can't break that block."); return; }
        Material m = b.getType();
        b.setBlockData(Material.AIR.createBlockData(), false);
        // Drops one plain item of the block's own material whatever the tool; Paper drops by loot
        // table, so stone would give cobblestone.
        if (e.isDropItems() && !m.isAir()) world.dropItemNaturally(b.getLocation().add(0.5, 0.5, 0.5), new ItemStack(m));
    }

    private void click(StandInPlayer p, Block b) {
        // Every click is a right click on the top face; no left-click action is ever sent.
        callEvent(new PlayerInteractEvent(p, b == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                p.getInventory().getItem(p.held), b, BlockFace.UP, EquipmentSlot.HAND));
    }

    private void count(StandInBlock a, StandInBlock b) {
        Map<Material, Integer> n = new EnumMap<>(Material.class);
        for (int x = Math.min(a.x(), b.x()); x <= Math.max(a.x(), b.x()); x++)
            for (int y = Math.min(a.y(), b.y()); y <= Math.max(a.y(), b.y()); y++)
                for (int z = Math.min(a.z(), b.z()); z <= Math.max(a.z(), b.z()); z++) {
                    Material m = world.getBlockAt(x, y, z).getType();
                    if (!m.isAir()) n.merge(m, 1, Integer::sum);
                }
        n.forEach((m, k) -> out.println(k + " " + m));
    }

    // ── server, events, scheduler ───────────────────────────────────────

    public PluginManager getPluginManager() { return this; }

    public int broadcast(Component message) {
        out.println("[broadcast] " + plain(message));
        return players.size();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are seen and handlers run in the order found, ignoring
        // EventPriority; Bukkit sorts handlers by priority.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null && m.getParameterCount() == 1) handlers.add(new Listening(listener, m, h.ignoreCancelled()));
        }
    }

    /** A protected area cancels any block placing in it first, as a protection plug-in would; then the handlers run. */
    public void callEvent(Event event) {
        if (event instanceof BlockPlaceEvent e && isProtected(e.getBlock())) e.setCancelled(true);
        for (Listening h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                out.println("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private boolean isProtected(Block b) {
        for (int[] a : protectedAreas) if (b.getX() >= a[0] && b.getZ() >= a[1] && b.getX() <= a[2] && b.getZ() <= a[3]
                && b.getY() >= a[4] && b.getY() <= a[5]) return true;
        return false;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(task, delay, period);
        tasks.add(t);
        return t;
    }

    /** One tick: due tasks run, then falling blocks move. */
    private void tick() {
        tick++;
        for (Task t : List.copyOf(tasks)) {
            if (t.cancelled || t.due > tick) continue;
            t.run.run();
            if (t.period > 0) t.due += t.period;
            else t.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
        world.tick();
    }
}
