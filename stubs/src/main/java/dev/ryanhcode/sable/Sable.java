// Stand-in for Sable's entry class: its companion helper.
package dev.ryanhcode.sable;

public final class Sable {
    public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();

    private Sable() {
    }
}
