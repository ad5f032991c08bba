package dormerix.gameplay;

final class TrackEvent {
}
