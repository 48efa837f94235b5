// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package actions;

/** Arguments an action runs with (the SDK's ActionArguments under the name the app imports). */
public final class ActionArgs {

    private final int situation;

    public ActionArgs(int situation) {
        this.situation = situation;
    }

    public int getSituation() {
        return situation;
    }
}
