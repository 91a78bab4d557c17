// Stand-in for FML's InterModEnqueueEvent: the step where mods send their InterModComms messages.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class InterModEnqueueEvent extends Event {
}
