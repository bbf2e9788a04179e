import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Form implements CommandListener
{
	private TextField textField;

	private Command   okCommand,
                      cancelCommand;

	private MenuScreen listener;




    public TextInputForm(MenuScreen menuScreen, String title, String label, String text, int maxSize, int constraints,
                         String okL, String cancelL, boolean enableCancel)
    {
        super(title);

        listener = menuScreen;
        // The initial text must fit maxSize and the constraints, or the constructor throws.
        textField = new TextField(label, text, maxSize, constraints);
        append(textField);

        okCommand = new Command(okL, Command.OK, 0);
        addCommand(okCommand);

        // Without cancel, cancelCommand stays null and commandAction acts only on OK.
        if(enableCancel)
        {
            cancelCommand = new Command(cancelL, Command.CANCEL, 0);
            addCommand(cancelCommand);
        }
        setCommandListener(this);
    }




    public final String getText()
    {
        return textField.getString();
    }




    /**
     * Commands are matched by identity. OK hands the entered number to sendToFriend and cancel
     * returns to main.
     */
    public final void commandAction(Command cmd, Displayable dsp)
    {
         if (cmd == okCommand)
             listener.sendToFriend(getText());
         else if (cmd == cancelCommand)
                 listener.returnToMain();
    }
}
