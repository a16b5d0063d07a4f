// Stand-in for Minecraft's Direction.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, -1), UP(Axis.Y, -1), NORTH(Axis.Z, 2), SOUTH(Axis.Z, 0), WEST(Axis.X, 1), EAST(Axis.X, 3);

    private final Axis axis;
    private final int horizontalIndex;

    Direction(Axis axis, int horizontalIndex) {
        this.axis = axis;
        this.horizontalIndex = horizontalIndex;
    }

    public Axis getAxis() {
        return axis;
    }

    /** South is 0 degrees, and each horizontal step turns 90 degrees clockwise. */
    public float toYRot() {
        return (horizontalIndex & 3) * 90.0F;
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }
    }
}
