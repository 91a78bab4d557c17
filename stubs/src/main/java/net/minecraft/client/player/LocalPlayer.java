// Stand-in for Minecraft's LocalPlayer: the client's player, keeping the last action-bar message.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private Component lastActionBar;

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // Non-action-bar messages are dropped; Minecraft shows them in chat.
        if (actionBar) {
            lastActionBar = message;
        }
    }

    public Component lastActionBar() {
        return lastActionBar;
    }
}
