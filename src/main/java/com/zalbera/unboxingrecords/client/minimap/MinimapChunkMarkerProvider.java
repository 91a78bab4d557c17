/*
 * Feeds the minimap's element loop with the markers prepared in the shared context, one at a time,
 * between begin and end calls. begin takes a fresh iterator over context.elements() only for the
 * over-minimap location. Any other location, and the state after end, get an empty iterator, so no
 * markers are yielded there.
 */
package com.zalbera.unboxingrecords.client.minimap;

import com.zalbera.unboxingrecords.client.render.ChunkMarkerElement;

import java.util.Collections;
import java.util.Iterator;

import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.element.render.MinimapElementRenderProvider;

public final class MinimapChunkMarkerProvider
    extends MinimapElementRenderProvider<ChunkMarkerElement, MinimapChunkMarkerContext> {
    /**
     * Replaced on every begin and end, so one pass never continues another pass's iteration.
     */
    private Iterator<ChunkMarkerElement> iterator = Collections.emptyIterator();

    @Override
    public void begin(MinimapElementRenderLocation location, MinimapChunkMarkerContext context) {
        this.iterator = location == MinimapElementRenderLocation.OVER_MINIMAP
            ? context.elements().iterator()
            : Collections.emptyIterator();
    }

    @Override
    public boolean hasNext(MinimapElementRenderLocation location, MinimapChunkMarkerContext context) {
        return location == MinimapElementRenderLocation.OVER_MINIMAP && this.iterator.hasNext();
    }

    @Override
    public ChunkMarkerElement getNext(MinimapElementRenderLocation location, MinimapChunkMarkerContext context) {
        // Returns null rather than throwing when the iterator is exhausted.
        return this.iterator.hasNext() ? this.iterator.next() : null;
    }

    @Override
    public void end(MinimapElementRenderLocation location, MinimapChunkMarkerContext context) {
        this.iterator = Collections.emptyIterator();
    }
}
