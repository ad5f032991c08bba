package dormerix.gameplay;

/**
 * A car on the track, drawn among the scenery: Car keeps its position,
 * size and sprite number (the car's index + 1) in the TrackObject fields.
 */
final class CarState extends TrackObject {
}
