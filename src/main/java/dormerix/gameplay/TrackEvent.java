package dormerix.gameplay;

/**
 * What happens to the player's car on the track; the player's car holds one
 * while it races.
 */
final class TrackEvent {
}
