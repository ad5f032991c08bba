package dormerix.screens;

public final class LoadingScreen extends BaseScreen {
}
