// Stand-in for the Bukkit server API: a connected player of an offline-mode server. What the
// player is shown (chat, clickable text, titles, teleports) is printed on the server's output,
// one line each behind the player's name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {

    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Spigot spigot = new Spigot();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private boolean online = true;
    private double health = 20;
    private int foodLevel = 20;
    private Scoreboard scoreboard = new Scoreboard();

    public Player(String name, boolean op, Location location) {
        super(location);
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    /** Derived from the name, as an offline-mode server does. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return op;
    }

    /** The plug-in's permission defaults to op in its plugin.yml, and no permission plug-in runs. */
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(name + ": " + message);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {

        /** Prints the text, then the address that each clickable part opens. */
        public void sendMessage(BaseComponent component) {
            StringBuilder text = new StringBuilder(component.toPlainText());
            List<BaseComponent> parts = new ArrayList<>(List.of(component));
            if (component.getExtra() != null) parts.addAll(component.getExtra());
            for (BaseComponent part : parts) {
                if (part.getClickEvent() != null) text.append(" <").append(part.getClickEvent().getValue()).append('>');
            }
            Player.this.sendMessage(text.toString());
        }
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("Titel " + title + " / " + subtitle);
    }

    public void resetTitle() {
        // Titles are printed once and not kept.
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Sounds are not shown on the output.
    }

    @Override
    public void teleport(Location location) {
        super.teleport(location);
        sendMessage("Teleport nach " + location);
    }

    /** Walks to the place, as the host moves a player; unlike teleport it is not announced. */
    public void moveTo(Location location) {
        super.teleport(location);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    /**
     * Turning flight off leaves flying set here; Bukkit also stops the player flying then.
     */
    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * True is accepted without allowFlight here; Bukkit throws IllegalArgumentException then.
     */
    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is accepted here; Bukkit throws IllegalArgumentException outside zero to the
     * maximum health.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public boolean isOnline() {
        return online;
    }

    /** The host disconnects the player. */
    public void setOnline(boolean online) {
        this.online = online;
    }
}
