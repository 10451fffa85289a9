// Stand-in host for a Bukkit server: loads the plug-in that plugin.yml on the class path names
// into a server folder, enables and disables it, runs ticks, and lets a person (or a test) act as
// players through typed console lines, as README.md shows.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Host {

    private static final String USAGE = "? join <Name> [op] | <Name>|console /<Befehl> ... | fill x1 y1 z1 x2 y2 z2 MATERIAL"
            + " | move <Name> x y z | click <Name> left|right x y z | sign <Name> x y z Zeile1|Zeile2|Zeile3|Zeile4"
            + " | damage <Name> | hunger <Name> | wait <Ticks> | look <Name> | block x y z | quit <Name> | stop";

    private final File folder;
    private final Server server;
    private final World world;
    private final CommandSender console;
    private PluginDescriptionFile description;
    private JavaPlugin plugin;
    /** How long one tick of wait takes; tests set 0. */
    public long tickMillis = 50;

    public Host(File folder, PrintStream out) {
        this.folder = folder;
        server = new Server(out);
        Bukkit.setServer(server);
        world = server.getWorld("world");
        console = message -> server.print("Konsole: " + message);
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File(args.length > 0 ? args[0] : "server"), System.out);
        host.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.line(line)) {
            // each line is carried out by line()
        }
        host.disable();
    }

    /** Creates the main class of plugin.yml, hands it its data folder plugins/<name> and enables it. */
    public void enable() throws ReflectiveOperationException {
        description = new PluginDescriptionFile(Host.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, new File(folder, "plugins/" + description.getName()), description);
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    public void tick(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
            Thread.sleep(tickMillis);
        }
    }

    /** Carries out one console line; false once the server is to stop. */
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return true;
        Player p = server.getPlayers().get(w.length > 1 ? w[1] : "");
        try {
            switch (w[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> {
                    Player joined = new Player(w[1], w.length > 2 && w[2].equals("op"), world.getSpawnLocation());
                    server.getPlayers().put(w[1], joined);
                    server.print(w[1] + " betritt den Server");
                    call(new PlayerJoinEvent(joined));
                }
                case "fill" -> {
                    Material material = Material.valueOf(w[7]);
                    int[] c = Arrays.stream(w, 1, 7).mapToInt(Integer::parseInt).toArray();
                    for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
                        for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                            for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                                world.getBlockAt(x, y, z).setType(material);
                            }
                        }
                    }
                }
                case "move" -> {
                    Location from = p.getLocation();
                    p.moveTo(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0f, 0f));
                    if (call(new PlayerMoveEvent(p)).isCancelled()) p.moveTo(from);
                }
                case "click" -> call(new PlayerInteractEvent(p, Action.valueOf(w[2].toUpperCase() + "_CLICK_BLOCK"),
                        p.getInventory().getItemInMainHand(), block(w, 3), EquipmentSlot.HAND));
                case "sign" -> {
                    Block block = block(w, 2);
                    String[] given = line.trim().split("\\s+", 6)[5].split("\\|", -1);
                    String[] lines = new String[4];
                    for (int i = 0; i < 4; i++) lines[i] = i < given.length ? given[i] : "";
                    block.setType(Material.OAK_SIGN);
                    SignChangeEvent event = call(new SignChangeEvent(block, p, lines));
                    Sign sign = (Sign) block.getState();
                    for (int i = 0; i < 4; i++) sign.setLine(i, event.getLine(i));
                    sign.update(true, false);
                }
                case "damage" -> {
                    boolean cancelled = call(new EntityDamageEvent(p)).isCancelled();
                    if (!cancelled) p.setHealth(p.getHealth() - 1);
                    server.print(p.getName() + (cancelled ? ": Schaden abgebrochen" : ": Schaden genommen, Leben " + p.getHealth()));
                }
                case "hunger" -> {
                    FoodLevelChangeEvent event = call(new FoodLevelChangeEvent(p, p.getFoodLevel() - 1));
                    if (!event.isCancelled()) p.setFoodLevel(event.getFoodLevel());
                    server.print(p.getName() + (event.isCancelled() ? ": Hunger abgebrochen, Hunger " : ": Hunger ") + p.getFoodLevel());
                }
                case "wait" -> tick(Integer.parseInt(w[1]));
                case "look" -> {
                    List<ItemStack> items = new ArrayList<>(Arrays.asList(p.getInventory().getContents()));
                    items.removeIf(item -> item == null);
                    server.print(p.getName() + " steht bei " + p.getLocation() + ", " + p.getGameMode() + ", Flug " + p.getAllowFlight()
                            + "/" + p.isFlying() + ", Leben " + p.getHealth() + ", Hunger " + p.getFoodLevel() + ", Items " + items);
                    p.getScoreboard().getSidebar().forEach(entry -> server.print(p.getName() + " | " + entry));
                }
                case "block" -> {
                    Block block = block(w, 1);
                    server.print("Block " + block.getLocation() + ": " + block.getType()
                            + (block.getState() instanceof Sign sign ? " [" + sign.getLine(0) + " | " + sign.getLine(1) + " | "
                            + sign.getLine(2) + " | " + sign.getLine(3) + "]" : ""));
                }
                case "quit" -> {
                    call(new PlayerQuitEvent(p));
                    p.setOnline(false);
                    server.getPlayers().remove(p.getName());
                    server.print(p.getName() + " verlässt den Server");
                }
                default -> {
                    CommandSender sender = w[0].equals("console") ? console : server.getPlayers().get(w[0]);
                    if (sender == null || !w[1].startsWith("/")) throw new IllegalArgumentException();
                    dispatch(sender, w[1].substring(1).toLowerCase(), Arrays.copyOfRange(w, 2, w.length));
                }
            }
        } catch (RuntimeException e) {
            server.print(USAGE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    private Block block(String[] w, int from) {
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Finds the plug-in's command by its name or an alias and runs its executor. */
    private void dispatch(CommandSender sender, String label, String[] args) {
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            List<?> aliases = (List<?>) command.getValue().getOrDefault("aliases", List.of());
            // Only a command's plain name or one of its aliases matches here, while Bukkit also
            // accepts the name with the plug-in's name as a prefix, as in plugin:command.
            if (!command.getKey().equals(label) && !aliases.contains(label)) continue;
            PluginCommand pluginCommand = plugin.getCommand(command.getKey());
            try {
                // No permission listed for the command in plugin.yml is checked, and the boolean
                // result is ignored, whereas Bukkit refuses a sender without that permission and
                // sends the command's usage text when an executor returns false.
                pluginCommand.getExecutor().onCommand(sender, pluginCommand, label, args);
            } catch (RuntimeException e) {
                server.print("Interner Fehler bei /" + label + ": " + e);
            }
            return;
        }
        sender.sendMessage("Unbekannter Befehl: /" + label);
    }
}
