// Stand-in for Create's SeatMovementBehaviour: marks a block as a seat that moves with a contraption.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

public class SeatMovementBehaviour implements MovementBehaviour {
}
