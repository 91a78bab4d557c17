/*
 * When a player logs in, replays every chunk record stored for that player to their client, one
 * SyncChunkRecordPacket per chunk, so the client starts from the saved state. Every packet is
 * marked discovered, because getAllProgress lists only recorded chunks, and allowAutomaticCreate
 * is false. A player with no records receives no packets.
 */
package com.zalbera.unboxingrecords.server;

import com.zalbera.unboxingrecords.UnboxingRecords;
import com.zalbera.unboxingrecords.network.ExplorationNetwork;
import com.zalbera.unboxingrecords.network.SyncChunkRecordPacket;
import com.zalbera.unboxingrecords.server.data.ExplorationSavedData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = UnboxingRecords.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ExplorationServerEvents {
    private ExplorationServerEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Players that are not ServerPlayer, or whose m_20194_ is null, are skipped, because the
        // saved data is reached through m_20194_.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_20194_() == null) {
            return;
        }

        ExplorationSavedData savedData = ExplorationSavedData.get(player.m_20194_());
        for (ExplorationSavedData.ChunkProgressSnapshot progress : savedData.getAllProgress(player.m_20148_())) {
            ExplorationNetwork.sendToPlayer(player, new SyncChunkRecordPacket(
                    progress.dimensionId(),
                    progress.chunkX(),
                    progress.chunkZ(),
                    progress.buildingId(),
                    progress.buildingName(),
                    true,
                    progress.openedContainerCount(),
                    false
            ));
        }
    }
}
