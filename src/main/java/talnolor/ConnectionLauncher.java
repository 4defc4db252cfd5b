package talnolor;

/**
 * Opens the trip planner on a navigation with a prepared request. The request code is the
 * configured reaction to a selected location (see MainConfig#getOnHistoryItemSelectedAction()):
 * 1 and 2 start the search at once, 3 only fills the request in.
 */
public final class ConnectionLauncher {

    private ConnectionLauncher() {
    }

    public static void launch(TalnolorViewHost navigation, RequestParams params, int requestCode) {
        ScreenFactory.Builder builder = new ScreenFactory.Builder();
        builder.setRequest(params);
        builder.getConfiguration().setAutoStartSearch(requestCode != 3);
        builder.show(navigation);
    }
}
