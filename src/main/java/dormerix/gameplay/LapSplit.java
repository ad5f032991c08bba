package dormerix.gameplay;

final class LapSplit {

    public int rank;
    public long startTime;
    public int penalty;
    public long finishTime;
}
