package unnamed;

/**
 * A command of the screen: its Action (show, hide or exit) on the widget named by Target. The
 * widget named by FocusMark shows while the command has the focus.
 */
public final class Command {

    private MainMidlet game;
    private String action;
    private ScrollItem target;
    private ScrollItem focusMark;

    /**
     * Target and FocusMark are looked up only here, so those widgets must already be in widgets;
     * an unknown name leaves the field null.
     */
    public Command(Attributes attributes, MainMidlet midlet) {
        game = midlet;
        action = attributes.getAttribute("Action");
        target = (ScrollItem) midlet.widgets.get(attributes.getAttribute("Target"));
        focusMark = (ScrollItem) midlet.widgets.get(attributes.getAttribute("FocusMark"));
    }

    /**
     * The event is not used, and an unknown Action does nothing.
     */
    public final void fire(int event) {
        if (action.equals("show")) {
            target.show();
        }
        else if (action.equals("hide")) {
            target.hide();
        }
        else if (action.equals("exit")) {
            // Exit calls destroyApp itself, as the platform does not call it after
            // notifyDestroyed.
            game.destroyApp(true);
            game.notifyDestroyed();
        }
    }

    public final void focus() {
        if (focusMark != null) {
            focusMark.show();
        }
    }

    public final void blur() {
        if (focusMark != null) {
            focusMark.hide();
        }
    }
}
