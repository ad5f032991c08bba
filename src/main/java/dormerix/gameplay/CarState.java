package dormerix.gameplay;

final class CarState extends TrackObject {
    long maxOffset;
    long minOffset;
    int carId;
    int state;
    long posX;
    long posY;
    long posHeight;
}
