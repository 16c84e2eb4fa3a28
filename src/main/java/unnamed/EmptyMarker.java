/*
 * Empty final class implementing SentinelHolder.Marker, with no fields or behavior of its own.
 */
package unnamed;

public final class EmptyMarker implements SentinelHolder.Marker {
}
