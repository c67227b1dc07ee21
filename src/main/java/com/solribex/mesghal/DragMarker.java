/*
 * Interface with no members; implementing it only marks a type.
 */
package com.solribex.mesghal;

public interface DragMarker {
}
