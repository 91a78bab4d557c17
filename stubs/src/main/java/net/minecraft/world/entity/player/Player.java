// Stand-in for Minecraft's Player: a named living entity that can be shown messages.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** displayClientMessage: shown only by the client's player (LocalPlayer overrides it). */
    public void m_5661_(Component message, boolean actionBar) {
    }
}
