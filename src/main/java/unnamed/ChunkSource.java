/*
 * Names a kind of IoBiConsumer and declares no members of its own.
 */
package unnamed;

public interface ChunkSource extends IoBiConsumer {}
