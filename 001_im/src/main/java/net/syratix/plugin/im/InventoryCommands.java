/*
 * Handles the pvp, toggle and status commands, reading and flipping each player's protection flag
 * held in the plugin's playersData map. pvp lets a player flip their own flag only after a
 * cooldown measured from their last toggle, and offers a paid Vault skip in the middle part of
 * that cooldown. toggle flips a named or own player's flag at once, and status reports it. Every
 * flip is followed by onUpdate, which reports the new state to the target or to whoever issued the
 * command.
 */
package net.syratix.plugin.im;

import java.util.Date;

import net.syratix.plugin.im.InventoryPlugin.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InventoryCommands implements CommandExecutor {

    private InventoryPlugin plugin;

    public InventoryCommands(InventoryPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player)sender;

            if(cmd.getName().equalsIgnoreCase("pvp")) {
                PlayerData data = getData(player);

                // Milliseconds since the last toggle. A player who has never toggled has timeSince
                // 0, so the difference is the whole epoch time and the free branch is taken.
                long difference = new Date().getTime() - data.timeSince();

                if(difference >= 1000 * plugin.maxDuration) { //Check whether max duration is reached
                    //toggle
                    data.togglePvP();

                    onUpdate(player);
                } else if(difference >= 1000 * plugin.minDuration) {
                    // Whole minutes elapsed, floored by integer division: 150000 ms gives 2. With
                    // the default settings (maxDuration 1800 s, minPrice 250, maxPrice 12000), 10
                    // minutes gives 250 + 11750 × (1 − 10/30) = 8083.33.
                    double price = plugin.getPrice((int)(difference / 60000));

                    // Anything other than exactly one argument only quotes the price, and a single
                    // argument other than skip sends nothing.
                    if(args.length != 1) {
                        player.sendRawMessage(ChatColor.translateAlternateColorCodes('&', "&7To skip the command cooldown please pay: &a$" + price + "&7, using &b'/pvp skip'&7."));
                    } else {
                        if(args[0].equalsIgnoreCase("skip")) {
                            double bal = plugin.vaultEconomy.getBalance(player);
                            // The balance is checked before the toggle, and the price is withdrawn
                            // only after the new state has been reported.
                            if(bal >= price) {
                                data.togglePvP();
                                onUpdate(player);

                                plugin.vaultEconomy.withdrawPlayer(player, price);
                            } else {
                                player.sendRawMessage(ChatColor.RED + "You cannot afford to skip your command cooldown, please deposit funds to retry.");
                            }
                        }
                    }
                } else {
                    player.sendRawMessage(ChatColor.GRAY + "Please wait a small period of time before switching status.");
                }
            } else if(cmd.getName().equalsIgnoreCase("toggle")) {
                // toggle skips both the cooldown and the payment. With one argument it targets
                // that online player by name, and an unknown name gives null, which getData passes
                // through.
                Player target = player;
                if(args.length == 1) {
                    target = Bukkit.getPlayer(args[0]);
                }

                PlayerData data = getData(target);
                if(data == null) {
                    player.sendRawMessage(ChatColor.RED + "Player cannot be found!");
                    return true;
                }

                data.togglePvP();
                onUpdate(target, player);
            } else if(cmd.getName().equalsIgnoreCase("status")) {
                PlayerData data = getData(player);

                if(!data.canFight()) {
                    player.sendRawMessage(ChatColor.GREEN + "You're protected from losing your items and cannot fight with players.");
                } else {
                    player.sendRawMessage(ChatColor.RED + "You're not protected from PvP, you will lose your items upon death.");
                }
            }
        } else {
            sender.sendMessage("Only a player can execute this command!");
        }
        return true;
    }

    /**
     * Creates the entry through addPlayer on first use, so a real player always gets data back;
     * null in gives null out.
     */
    private PlayerData getData(Player player) {
        if(player == null) return null;

        PlayerData data = plugin.playersData.get(player.getUniqueId());
        if(data == null) {
            plugin.addPlayer(player);

            data = plugin.playersData.get(player.getUniqueId());
        }

        return data;
    }

    private void onUpdate(Player player) {
        onUpdate(player, player);
    }

    /**
     * Compares by reference to pick first-person wording when a player changed their own state.
     */
    public void onUpdate(Player target, Player receiver) {
        PlayerData data = getData(target);
        if(!data.canFight()) {
            if(target == receiver) {
                receiver.sendRawMessage(ChatColor.GREEN + "You're now protected from losing your items and PvP.");
            } else {
                receiver.sendRawMessage(ChatColor.GREEN + target.getName() + " is now protected from losing their items and PvP.");
            }
        } else {
            if(target == receiver) {
                receiver.sendRawMessage(ChatColor.RED + "You're no longer protected from PvP.");
            } else {
                receiver.sendRawMessage(ChatColor.RED + target.getName() + " is no longer protected from PvP.");
            }
        }
    }
}
