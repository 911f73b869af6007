/*
 * An empty final class with no declared fields or methods.
 */
package com.mivorio.dev542273.app786507;

public final class EmptyMarker {
}
