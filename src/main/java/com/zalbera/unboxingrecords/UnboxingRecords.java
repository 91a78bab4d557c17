/*
 * Entry point of the mod: its constructor registers the exploration network and the client config
 * spec under its own file name, and it exposes the mod id and a shared logger that other classes
 * use.
 */
package com.zalbera.unboxingrecords;

import com.mojang.logging.LogUtils;
import com.zalbera.unboxingrecords.config.ClientConfig;
import com.zalbera.unboxingrecords.network.ExplorationNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(UnboxingRecords.MOD_ID)
public final class UnboxingRecords {
    public static final String MOD_ID = "unboxingrecords";
    public static final Logger LOGGER = LogUtils.getLogger();

    public UnboxingRecords() {
        ExplorationNetwork.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "unboxingrecords-client.toml");
    }
}
