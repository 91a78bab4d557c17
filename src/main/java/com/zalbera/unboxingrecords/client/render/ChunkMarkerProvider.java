/*
 * Feeds the world map one ChunkMarkerElement at a time from the context's current list. begin
 * takes the list's iterator on the world map and an empty iterator anywhere else; hasNext and
 * getNext walk it, and end resets it. The single iterator field is the shared state, so each pass
 * must call begin before hasNext or getNext.
 */
package com.zalbera.unboxingrecords.client.render;

import java.util.Collections;
import java.util.Iterator;

import xaero.map.element.render.ElementRenderLocation;
import xaero.map.element.render.ElementRenderProvider;

public final class ChunkMarkerProvider extends ElementRenderProvider<ChunkMarkerElement, ChunkMarkerContext> {
    private Iterator<ChunkMarkerElement> iterator = Collections.emptyIterator();

    @Override
    public void begin(ElementRenderLocation location, ChunkMarkerContext context) {
        if (location == ElementRenderLocation.WORLD_MAP) {
            this.iterator = context.elements().iterator();
        } else {
            this.iterator = Collections.emptyIterator();
        }
    }

    @Override
    public boolean hasNext(ElementRenderLocation location, ChunkMarkerContext context) {
        return location == ElementRenderLocation.WORLD_MAP && this.iterator.hasNext();
    }

    @Override
    public ChunkMarkerElement getNext(ElementRenderLocation location, ChunkMarkerContext context) {
        return this.iterator.hasNext() ? this.iterator.next() : null;
    }

    @Override
    public void end(ElementRenderLocation location, ChunkMarkerContext context) {
        this.iterator = Collections.emptyIterator();
    }
}
