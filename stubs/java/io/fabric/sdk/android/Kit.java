// Stand-in for Fabric's Kit (not served by any registry): the base type of the kits passed to Fabric.with; it does nothing.
package io.fabric.sdk.android;

/**
 * It has no members here, unlike Fabric's Kit, which declares abstract methods for its subclasses
 * to implement.
 */
public abstract class Kit {
}
